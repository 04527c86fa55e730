// Stands in for net.minecraft.client.renderer.entity.TippableArrowRenderer: the renderer of (tipped) arrows.
package net.minecraft.client.renderer.entity;

import net.minecraft.world.entity.projectile.arrow.Arrow;

public class TippableArrowRenderer extends EntityRenderer<Arrow, Object> {
    public TippableArrowRenderer(EntityRendererProvider.Context context) {
        super(context);
    }
}
