/*
 * Invoker interface that lets code call BlockDisplay's setBlockState by casting a block display
 * entity to this type.
 */
package com.talvoza.vanillaplusenchantments.mixin;

import net.minecraft.world.entity.Display;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

@Mixin(Display.BlockDisplay.class)
public interface BlockDisplayAccessor {
    @Invoker("setBlockState")
    void vpe$setBlockState(BlockState state);
}
