// Stand-in for Minecraft's Blocks, written from the mod's calls.
package net.minecraft.world.level.block;

import java.util.Set;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

public final class Blocks {
    public static final Block AIR = register("air", new Block(props("air").noCollision().replaceable()));
    public static final Block STONE = register("stone", new Block(props("stone")));
    public static final Block DIRT = register("dirt", new Block(props("dirt")));
    public static final Block GRASS_BLOCK = register("grass_block", new Block(props("grass_block")));
    public static final Block COARSE_DIRT = register("coarse_dirt", new Block(props("coarse_dirt")));
    public static final Block DIRT_PATH = register("dirt_path", new Block(props("dirt_path")));
    public static final Block FARMLAND = register("farmland", new FarmlandBlock(props("farmland")));
    /**
     * A plain block with no fluid state or flow, unlike Minecraft's LiquidBlock water.
     */
    public static final Block WATER = register("water", new Block(props("water").noCollision().replaceable()));
    public static final Block FIRE = register("fire", new FireBlock(props("fire").noCollision().replaceable().instabreak()));
    public static final Block SAND = register("sand", new Block(props("sand")));
    public static final Block SUSPICIOUS_SAND = register("suspicious_sand", new BrushableBlock(SAND, props("suspicious_sand")));
    public static final Block OAK_LOG = register("oak_log", new Block(props("oak_log")));
    public static final Block OAK_PLANKS = register("oak_planks", new Block(props("oak_planks")));
    public static final Block OAK_LEAVES = register("oak_leaves", new Block(props("oak_leaves")));
    public static final Block WHITE_WOOL = register("white_wool", new Block(props("white_wool")));
    public static final Block SHORT_GRASS = register("short_grass", new Block(props("short_grass").noCollision().replaceable()));
    public static final Block VINE = register("vine", new Block(props("vine").noCollision().replaceable()));
    public static final Block IRON_ORE = register("iron_ore", new Block(props("iron_ore")));
    public static final Block WHEAT = register("wheat", new CropBlock(props("wheat").noCollision()));
    public static final Block CARROTS = register("carrots", new CropBlock(props("carrots").noCollision()));
    public static final Block POTATOES = register("potatoes", new CropBlock(props("potatoes").noCollision()));
    public static final Block BEETROOTS = register("beetroots", new CropBlock(props("beetroots").noCollision(), IntegerProperty.create("age", 0, 3)));
    /**
     * Flammability here is only membership in this six-block set, with none of the burn or spread
     * odds that Minecraft's FireBlock keeps.
     */
    private static final Set<Block> FLAMMABLE = Set.of(OAK_LOG, OAK_PLANKS, OAK_LEAVES, WHITE_WOOL, SHORT_GRASS, VINE);

    private Blocks() {
    }

    public static boolean isFlammable(BlockState state) {
        return FLAMMABLE.contains(state.getBlock());
    }

    private static BlockBehaviour.Properties props(String name) {
        return BlockBehaviour.Properties.of().setId(ResourceKey.create(Registries.BLOCK, Identifier.withDefaultNamespace(name)));
    }

    private static Block register(String name, Block block) {
        return Registry.register(BuiltInRegistries.BLOCK, Identifier.withDefaultNamespace(name), block);
    }
}
