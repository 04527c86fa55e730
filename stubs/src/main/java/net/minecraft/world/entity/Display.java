// Stand-in for Minecraft's Display, written from the mod's calls.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public abstract class Display extends Entity {
    /**
     * This is a plain field here, while Minecraft keeps the glow colour, like a block display's
     * state, in synched entity data.
     */
    private int glowColorOverride = -1;

    protected Display(EntityType<?> type, Level level) {
        super(type, level);
    }

    private void setGlowColorOverride(int color) {
        glowColorOverride = color;
    }

    public int getGlowColorOverride() {
        return glowColorOverride;
    }

    @Override
    public void tick() {
        baseTick();
    }

    public static class BlockDisplay extends Display {
        private BlockState blockState = Blocks.AIR.defaultBlockState();

        public BlockDisplay(EntityType<?> type, Level level) {
            super(type, level);
        }

        private void setBlockState(BlockState state) {
            blockState = state;
        }

        public BlockState getBlockState() {
            return blockState;
        }
    }
}
