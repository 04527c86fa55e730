/*
 * Mixin invoker exposing Display's setGlowColorOverride as vpe$setGlowColorOverride, for setting a
 * display's glow colour.
 */
package com.talvoza.vanillaplusenchantments.fabric.mixin;

import net.minecraft.world.entity.Display;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

@Mixin(Display.class)
public interface DisplayAccessor {
    @Invoker("setGlowColorOverride")
    void vpe$setGlowColorOverride(int glowColor);
}
