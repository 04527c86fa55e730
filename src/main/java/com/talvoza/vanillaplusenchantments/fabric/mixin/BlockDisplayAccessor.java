/*
 * Mixin invoker exposing Display.BlockDisplay's setBlockState as vpe$setBlockState, so callers can
 * change the block a display shows.
 */
package com.talvoza.vanillaplusenchantments.fabric.mixin;

import net.minecraft.world.entity.Display;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

@Mixin(Display.BlockDisplay.class)
public interface BlockDisplayAccessor {
    @Invoker("setBlockState")
    void vpe$setBlockState(BlockState blockState);
}
