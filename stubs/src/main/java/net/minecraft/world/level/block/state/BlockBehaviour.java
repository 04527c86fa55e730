// Stand-in for Minecraft's BlockBehaviour, written from the mod's calls.
package net.minecraft.world.level.block.state;

import java.util.function.ToIntFunction;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.material.MapColor;

public abstract class BlockBehaviour {
    protected final Properties properties;

    protected BlockBehaviour(Properties properties) {
        this.properties = properties;
    }

    protected boolean canSurvive(BlockState state, LevelReader level, BlockPos pos) {
        return true;
    }

    // Full blocks with collision are sturdy on every face.
    protected boolean isFaceSturdy(BlockState state, Direction face) {
        // Only the collision flag decides, so every face of any colliding block is sturdy;
        // Minecraft tests the face of the block's shape.
        return properties.hasCollision();
    }

    public static class Properties {
        boolean hasCollision = true;

        public static Properties of() {
            return new Properties();
        }

        /**
         * Except noCollision, each setter only returns this and keeps nothing.
         */
        public Properties setId(ResourceKey<Block> id) {
            return this;
        }

        public Properties mapColor(MapColor color) {
            return this;
        }

        public Properties replaceable() {
            return this;
        }

        public Properties noCollision() {
            hasCollision = false;
            return this;
        }

        public Properties instabreak() {
            return this;
        }

        public Properties lightLevel(ToIntFunction<BlockState> emission) {
            return this;
        }

        public Properties sound(SoundType sound) {
            return this;
        }

        public Properties noLootTable() {
            return this;
        }

        public boolean hasCollision() {
            return hasCollision;
        }
    }
}
