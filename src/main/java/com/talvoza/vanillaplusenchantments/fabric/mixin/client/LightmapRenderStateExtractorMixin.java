/*
 * Forces night-vision lighting on the client when VpeClientEvents.hasNightVisionSupport accepts
 * the local player. It runs at the end of LightmapRenderStateExtractor.extract, so it overwrites
 * the night vision, darkness and brightness values that vanilla has just written into the render
 * state.
 */
package com.talvoza.vanillaplusenchantments.fabric.mixin.client;

import com.talvoza.vanillaplusenchantments.event.VpeClientEvents;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.LightmapRenderStateExtractor;
import net.minecraft.client.renderer.state.LightmapRenderState;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(LightmapRenderStateExtractor.class)
public abstract class LightmapRenderStateExtractorMixin {
    @Shadow
    @Final
    private Minecraft minecraft;

    @Inject(method = "extract", at = @At("TAIL"))
    private void vpe$brightenNightEnchantments(LightmapRenderState lightmapRenderState, float partialTick, CallbackInfo ci) {
        Player player = this.minecraft.player;
        // The client has no player while no world is loaded, so the null check must come before
        // the support check.
        if (player == null || !VpeClientEvents.hasNightVisionSupport(player)) {
            return;
        }

        lightmapRenderState.nightVisionEffectIntensity = 1.0F;
        lightmapRenderState.darknessEffectScale = 0.0F;
        // Math.max only raises brightness: a setting already above the floor of 0.5 while scoping,
        // or 0.4 otherwise, is kept.
        lightmapRenderState.brightness = Math.max(lightmapRenderState.brightness, player.isScoping() ? 0.5F : 0.4F);
    }
}
