/*
 * Defines the golden fire block's registry identity and its block properties. Both the block
 * factory and the registry lookup use the same key. The properties are stamped with that key
 * through setId, so a block built by createGoldenFire carries the id it is expected to be
 * registered under. goldenFire reads the registered instance back from the built-in block registry
 * instead of building a new one.
 */
package com.talvoza.vanillaplusenchantments.block;

import com.talvoza.vanillaplusenchantments.VanillaPlusEnchantments;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.MapColor;

public final class VpeBlocks {
    public static final Identifier GOLDEN_FIRE_ID = Identifier.fromNamespaceAndPath(VanillaPlusEnchantments.MODID, "golden_fire");
    public static final ResourceKey<Block> GOLDEN_FIRE_KEY = ResourceKey.create(Registries.BLOCK, GOLDEN_FIRE_ID);
    private VpeBlocks() {
    }

    public static Block createGoldenFire() {
        return new GoldenFireBlock(goldenFireProperties());
    }

    /**
     * Looks the block up by key in the built-in block registry, so it reflects whatever was
     * registered under GOLDEN_FIRE_KEY rather than creating a fresh instance.
     */
    public static Block goldenFire() {
        return BuiltInRegistries.BLOCK.getValue(GOLDEN_FIRE_KEY);
    }

    /**
     * The block can be replaced by placement, has no collision, breaks instantly, gives light
     * level 15 in every state, uses wool sounds and drops nothing because it has no loot table.
     */
    public static BlockBehaviour.Properties goldenFireProperties() {
        return BlockBehaviour.Properties.of()
                .setId(GOLDEN_FIRE_KEY)
                .mapColor(MapColor.COLOR_YELLOW)
                .replaceable()
                .noCollision()
                .instabreak()
                .lightLevel(state -> 15)
                .sound(SoundType.WOOL)
                .noLootTable();
    }
}
