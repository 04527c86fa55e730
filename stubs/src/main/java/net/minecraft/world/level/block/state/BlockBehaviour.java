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
        return properties.hasCollision();
    }

    public static class Properties {
        ResourceKey<Block> id;
        MapColor mapColor = MapColor.NONE;
        boolean replaceable;
        boolean hasCollision = true;
        float destroyTime = 1.0F;
        ToIntFunction<BlockState> lightEmission = state -> 0;
        SoundType soundType = SoundType.STONE;
        boolean noLootTable;

        public static Properties of() {
            return new Properties();
        }

        public Properties setId(ResourceKey<Block> id) {
            this.id = id;
            return this;
        }

        public Properties mapColor(MapColor color) {
            mapColor = color;
            return this;
        }

        public Properties replaceable() {
            replaceable = true;
            return this;
        }

        public Properties noCollision() {
            hasCollision = false;
            return this;
        }

        public Properties instabreak() {
            destroyTime = 0.0F;
            return this;
        }

        public Properties lightLevel(ToIntFunction<BlockState> emission) {
            lightEmission = emission;
            return this;
        }

        public Properties sound(SoundType sound) {
            soundType = sound;
            return this;
        }

        public Properties noLootTable() {
            noLootTable = true;
            return this;
        }

        public boolean hasCollision() {
            return hasCollision;
        }

        public boolean isReplaceable() {
            return replaceable;
        }
    }
}
