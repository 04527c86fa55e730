/*
 * Client-side tests shared by both loaders; each subclass supplies boot and may hook into two
 * checkpoints of the night-vision test. The field initialisers boot the game first, then build a
 * client level and a player and attach both to the client instance. The constructor then resets
 * gamma and clears the drawn-gizmo list so that each test starts alone. Helpers hold an item in
 * use for a set number of player ticks and read the lightmap state the renderer would see.
 */
package com.talvoza.vanillaplusenchantments;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.talvoza.vanillaplusenchantments.registry.VpeEnchantments;

import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.LightmapRenderStateExtractor;
import net.minecraft.client.renderer.item.properties.numeric.UseDuration;
import net.minecraft.client.renderer.state.LightmapRenderState;
import net.minecraft.gizmos.Gizmos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.Test;

/** The client jobs both loaders run the same way; each loader's test class boots its own game. */
abstract class ClientJobs {
    /**
     * This is initialised first, so the mod loader is loaded before the client, the level or the
     * player are touched.
     */
    protected final Game game = boot();
    protected final Minecraft mc = Minecraft.getInstance();
    /**
     * Assigns a new ClientLevel to mc.level inside the initialiser, so the player and every later
     * step share that level.
     */
    protected final LocalPlayer player = new LocalPlayer(mc.level = new ClientLevel());

    ClientJobs() {
        mc.player = player;
        // Gamma 0 is the base that the brightness assertions assume.
        mc.gamma = 0F;
        // Gizmos.drawn() is reached through a static call, so lines left over from earlier tests
        // are cleared here.
        Gizmos.drawn().clear();
    }

    protected abstract Game boot();

    /** Runs after night sight is checked, with the helmet still on; nothing by default. */
    protected void afterNightSight() {
    }

    /** Runs after night scope is checked, with the spyglass still in use; nothing by default. */
    protected void afterNightScope() {
    }

    protected void use(ItemStack stack, int ticks) {
        player.setItemInHand(InteractionHand.MAIN_HAND, stack);
        // With ticks set to 0 the item is only started, which is enough for the spyglass checks.
        player.startUsingItem(InteractionHand.MAIN_HAND);
        for (int i = 0; i < ticks; i++) {
            player.tick();
        }
    }

    protected LightmapRenderState lightmap() {
        LightmapRenderState state = new LightmapRenderState();
        new LightmapRenderStateExtractor(mc).extract(state, 1F);
        return state;
    }

    private void assertNightVision(float brightness) {
        LightmapRenderState state = lightmap();
        // Full night-vision intensity and a darkness scale of 0 show that the Darkness effect is
        // overridden, alongside the expected brightness.
        assertEquals(List.of(1F, 0F, brightness), List.of(state.nightVisionEffectIntensity, state.darknessEffectScale, state.brightness));
    }

    @Test
    void nightSightAndScopedNightScopeBrightenTheLightmap() {
        player.addEffect(new MobEffectInstance(MobEffects.DARKNESS, 200, 0));
        player.setItemSlot(EquipmentSlot.HEAD, Game.stack("iron_helmet", VpeEnchantments.NIGHT_SIGHT, 1));
        // Night Sight 1 on the helmet gives a brightness of 0.4 while Darkness is active.
        assertNightVision(0.4F);
        afterNightSight();
        player.setItemSlot(EquipmentSlot.HEAD, ItemStack.EMPTY);
        use(Game.stack("spyglass", VpeEnchantments.NIGHT_SCOPE, 1), 0);
        // With the helmet off, a spyglass with Night Scope 1 must give the same override at a
        // brightness of 0.5.
        assertNightVision(0.5F);
        afterNightScope();
    }

    @Test
    void farFocusNarrowsTheScopedView() {
        use(Game.stack("spyglass", VpeEnchantments.FAR_FOCUS, 2), 0);
        // Far Focus 2 scales the 0.1 scoped factor by 0.6; level 4 below scales it by 0.4.
        assertEquals(0.1F * 0.6F, player.getFieldOfViewModifier(true, 1F), 1e-6);
        // Use stops so that the next use starts with the level-4 spyglass.
        player.stopUsingItem();
        use(Game.stack("spyglass", VpeEnchantments.FAR_FOCUS, 4), 0);
        assertEquals(0.1F * 0.4F, player.getFieldOfViewModifier(true, 1F), 1e-6);
    }

    @Test
    void quickdrawSpeedsThePullAnimationUpToAFullDraw() {
        ItemStack bow = Game.stack("bow", VpeEnchantments.QUICKDRAW, 2);
        use(bow, 4);
        // 4 ticks plus 3 per level at Quickdraw 2 gives 10.
        assertEquals(10, UseDuration.useDuration(bow, player));
        use(bow, 20);
        // 20 ticks plus 6 would be 26, but the animation stops at a full 20-tick draw.
        assertEquals(20, UseDuration.useDuration(bow, player));
    }
}
