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
import net.minecraft.core.BlockPos;
import net.minecraft.gizmos.GizmoProperties;
import net.minecraft.gizmos.Gizmos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.Test;

class ClientNeoForgeTest {
    private final Game game = Game.neoForge();
    private final Minecraft mc = Minecraft.getInstance();
    private final LocalPlayer player = new LocalPlayer(mc.level = new ClientLevel());

    ClientNeoForgeTest() {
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
        mc.gamma = 0.8F;
        assertEquals(0.8F, lightmap().brightness);
        player.setItemSlot(EquipmentSlot.HEAD, ItemStack.EMPTY);
        mc.gamma = 0F;
        use(Game.stack("spyglass", VpeEnchantments.NIGHT_SCOPE, 1), 0);
        state = lightmap();
        assertEquals(List.of(1F, 0F, 0.5F), List.of(state.nightVisionEffectIntensity, state.darknessEffectScale, state.brightness));
        player.stopUsingItem();
        assertEquals(1F, lightmap().darknessEffectScale);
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
    void trajectoryDrawsTheDrawnBowsPathUntilAWall() {
        use(Game.stack("bow", VpeEnchantments.TRAJECTORY, 1), 20);
        player.setPos(0.5, 1, 0.5);
        mc.tick();
        assertEquals(32, Gizmos.drawn().size());
        mc.level.setBlock(new BlockPos(0, 2, 10), Blocks.STONE.defaultBlockState(), 3);
        Gizmos.drawn().clear();
        mc.tick();
        GizmoProperties last = Gizmos.drawn().get(Gizmos.drawn().size() - 1);
        assertEquals(4, Gizmos.drawn().size());
        assertEquals(10, last.end.z, 0.05);
    }
}
