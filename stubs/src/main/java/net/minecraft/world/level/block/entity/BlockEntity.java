// Stand-in for Minecraft's BlockEntity, written from the mod's calls.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

public class BlockEntity {
    protected final BlockPos worldPosition;
    /**
     * Fixed at creation; Minecraft's setBlockState can replace it.
     */
    private final BlockState blockState;

    public BlockEntity(BlockPos pos, BlockState state) {
        worldPosition = pos;
        blockState = state;
    }

    public BlockState getBlockState() {
        return blockState;
    }
}
