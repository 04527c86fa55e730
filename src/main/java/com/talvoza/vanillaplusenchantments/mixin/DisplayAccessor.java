/*
 * Invoker interface that lets code call Display's setGlowColorOverride by casting a display entity
 * to this type.
 */
package com.talvoza.vanillaplusenchantments.mixin;

import net.minecraft.world.entity.Display;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

@Mixin(Display.class)
public interface DisplayAccessor {
    @Invoker("setGlowColorOverride")
    void vpe$setGlowColorOverride(int color);
}
