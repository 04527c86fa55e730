// Stands in for net.minecraft.client.renderer.entity.EntityRenderer: base of the renderers of entities of type T with render state S.
package net.minecraft.client.renderer.entity;

import net.minecraft.world.entity.Entity;

public abstract class EntityRenderer<T extends Entity, S> {
    protected EntityRenderer(EntityRendererProvider.Context context) {
    }
}
