/*
 * After vanilla fills the lightmap render state, forces full night vision, removes the darkness
 * effect and raises the minimum brightness for a player who has night vision support from this
 * mod.
 */
package com.talvoza.vanillaplusenchantments.mixin.client;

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

    /**
     * The injection sits at TAIL so that extract cannot overwrite these values after they are set
     * here.
     */
    @Inject(method = "extract", at = @At("TAIL"))
    private void vpe$brightenNightEnchantments(LightmapRenderState lightmapRenderState, float partialTick, CallbackInfo ci) {
        // The player is null while no world is loaded, so the check must come before
        // hasNightVisionSupport.
        Player player = this.minecraft.player;
        if (player == null || !VpeClientEvents.hasNightVisionSupport(player)) {
            return;
        }

        lightmapRenderState.nightVisionEffectIntensity = 1.0F;
        lightmapRenderState.darknessEffectScale = 0.0F;
        // Math.max only raises brightness, so a higher setting is kept; scoping raises the minimum
        // from 0.4 to 0.5.
        lightmapRenderState.brightness = Math.max(lightmapRenderState.brightness, player.isScoping() ? 0.5F : 0.4F);
    }
}
