// Stands in for net.minecraft.client.renderer.LightmapRenderStateExtractor: fills the lightmap state from options and the player's effects.
package net.minecraft.client.renderer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.state.LightmapRenderState;
import net.minecraft.world.effect.MobEffects;

public class LightmapRenderStateExtractor {
    private final Minecraft minecraft;

    public LightmapRenderStateExtractor(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public void extract(LightmapRenderState state, float partialTick) {
        LocalPlayer player = this.minecraft.player;
        state.brightness = this.minecraft.gamma;
        // Always 1 or 0 here; vanilla fades night vision near its end and ramps darkness in.
        state.nightVisionEffectIntensity = player != null && player.hasEffect(MobEffects.NIGHT_VISION) ? 1.0F : 0.0F;
        state.darknessEffectScale = player != null && player.hasEffect(MobEffects.DARKNESS) ? 1.0F : 0.0F;
    }
}
