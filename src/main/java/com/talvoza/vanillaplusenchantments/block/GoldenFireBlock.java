/*
 * Defines a fire block type built on the game's base fire class, with a fixed damage value and its
 * own test for whether it can stay in place.
 */
package com.talvoza.vanillaplusenchantments.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.BaseFireBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

/**
 * A fire block that stands only on a block whose top face is sturdy.
 */
public final class GoldenFireBlock extends BaseFireBlock {
    public GoldenFireBlock(BlockBehaviour.Properties properties) {
        // 1.0F is the fire damage the base class deals to entities standing in the fire.
        super(properties, 1.0F);
    }

    @Override
    protected boolean canSurvive(BlockState state, LevelReader level, BlockPos pos) {
        BlockPos below = pos.below();
        // A slab or any other block whose top face is not sturdy gives false here, so the fire
        // cannot stay on it.
        return level.getBlockState(below).isFaceSturdy(level, below, Direction.UP);
    }
}
