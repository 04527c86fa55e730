// Stands in for net.minecraft.client.renderer.state.LightmapRenderState: the values the lightmap is drawn from.
package net.minecraft.client.renderer.state;

public class LightmapRenderState {
    public float nightVisionEffectIntensity;
    public float darknessEffectScale;
    public float brightness;
}
