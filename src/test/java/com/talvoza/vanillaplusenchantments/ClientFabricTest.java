package com.talvoza.vanillaplusenchantments;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;

import com.talvoza.vanillaplusenchantments.registry.VpeEnchantments;

import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.LightmapRenderStateExtractor;
import net.minecraft.client.renderer.item.properties.numeric.UseDuration;
import net.minecraft.client.renderer.state.LightmapRenderState;
import net.minecraft.core.component.DataComponents;
import net.minecraft.gizmos.Gizmos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.ChargedProjectiles;
import org.junit.jupiter.api.Test;

class ClientFabricTest {
    private final Game game = Game.fabric();
    private final Minecraft mc = Minecraft.getInstance();
    private final LocalPlayer player = new LocalPlayer(mc.level = new ClientLevel());

    ClientFabricTest() {
        mc.player = player;
        mc.gamma = 0F;
        Gizmos.drawn().clear();
    }

    private void use(ItemStack stack, int ticks) {
        player.setItemInHand(InteractionHand.MAIN_HAND, stack);
        player.startUsingItem(InteractionHand.MAIN_HAND);
        for (int i = 0; i < ticks; i++) {
            player.tick();
        }
    }

    private LightmapRenderState lightmap() {
        LightmapRenderState state = new LightmapRenderState();
        new LightmapRenderStateExtractor(mc).extract(state, 1F);
        return state;
    }

    @Test
    void nightSightAndScopedNightScopeBrightenTheLightmap() {
        player.addEffect(new MobEffectInstance(MobEffects.DARKNESS, 200, 0));
        player.setItemSlot(EquipmentSlot.HEAD, Game.stack("iron_helmet", VpeEnchantments.NIGHT_SIGHT, 1));
        LightmapRenderState state = lightmap();
        assertEquals(List.of(1F, 0F, 0.4F), List.of(state.nightVisionEffectIntensity, state.darknessEffectScale, state.brightness));
        player.setItemSlot(EquipmentSlot.HEAD, ItemStack.EMPTY);
        use(Game.stack("spyglass", VpeEnchantments.NIGHT_SCOPE, 1), 0);
        state = lightmap();
        assertEquals(List.of(1F, 0F, 0.5F), List.of(state.nightVisionEffectIntensity, state.darknessEffectScale, state.brightness));
    }

    @Test
    void farFocusNarrowsTheScopedView() {
        use(Game.stack("spyglass", VpeEnchantments.FAR_FOCUS, 2), 0);
        assertEquals(0.1F * 0.6F, player.getFieldOfViewModifier(true, 1F), 1e-6);
        player.stopUsingItem();
        use(Game.stack("spyglass", VpeEnchantments.FAR_FOCUS, 4), 0);
        assertEquals(0.1F * 0.4F, player.getFieldOfViewModifier(true, 1F), 1e-6);
    }

    @Test
    void quickdrawSpeedsThePullAnimationUpToAFullDraw() {
        ItemStack bow = Game.stack("bow", VpeEnchantments.QUICKDRAW, 2);
        use(bow, 4);
        assertEquals(10, UseDuration.useDuration(bow, player));
        use(bow, 10);
        assertEquals(20, UseDuration.useDuration(bow, player));
    }

    @Test
    void trajectoryDrawsTheChargedCrossbowsPathAndAimAssistMarksTheTarget() {
        ItemStack crossbow = Game.stack("crossbow", VpeEnchantments.TRAJECTORY, 2);
        crossbow.enchant(Game.holder(VpeEnchantments.AIM_ASSIST), 1);
        crossbow.set(DataComponents.CHARGED_PROJECTILES, ChargedProjectiles.ofNonEmpty(List.of(new ItemStack(Items.ARROW))));
        player.setItemInHand(InteractionHand.MAIN_HAND, crossbow);
        Mob zombie = new Mob(EntityType.ZOMBIE, mc.level);
        zombie.setPos(0.5, 0, 8);
        mc.level.addFreshEntity(zombie);
        mc.tick();
        assertEquals(40 + 3, Gizmos.drawn().size());
        assertEquals(3, Gizmos.drawn().stream().filter(line -> line.color == 0xFFFF3030).count());
    }

    @Test
    void undyingCurseEventShowsTheCursedChestPiece() {
        ItemStack chest = Game.stack("iron_chestplate", VpeEnchantments.CURSE_OF_UNDYING, 1);
        player.setItemSlot(EquipmentSlot.HEAD, Game.stack("iron_helmet", VpeEnchantments.CURSE_OF_UNDYING, 1));
        player.setItemSlot(EquipmentSlot.CHEST, chest);
        player.handleEntityEvent((byte) 76);
        assertEquals(Game.item("iron_chestplate"), mc.gameRenderer.itemActivationItem.getItem());
        assertNotSame(chest, mc.gameRenderer.itemActivationItem);
    }
}
