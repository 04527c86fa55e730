// Stand-in for Minecraft's Items, written from the mod's calls.
package net.minecraft.world.item;

import java.util.function.Function;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

public final class Items {
    public static final Item AIR = register("air", Item::new, new Item.Properties());
    public static final Item SHIELD = register("shield", Item::new, new Item.Properties().durability(336).useDuration(72000).blocksAttacks());
    public static final Item ELYTRA = register("elytra", Item::new, new Item.Properties().durability(432));
    public static final Item SHEARS = register("shears", Item::new, new Item.Properties().durability(238));
    public static final Item BRUSH = register("brush", Item::new, new Item.Properties().durability(64).useDuration(200));
    public static final Item SPYGLASS = register("spyglass", Item::new, new Item.Properties().stacksTo(1).useDuration(1200));
    public static final Item FLINT_AND_STEEL = register("flint_and_steel", FlintAndSteelItem::new, new Item.Properties().durability(64));
    public static final Item ENCHANTED_BOOK = register("enchanted_book", Item::new, new Item.Properties().stacksTo(1));
    public static final Item FIREWORK_ROCKET = register("firework_rocket", Item::new, new Item.Properties());
    public static final Item ARROW = register("arrow", Item::new, new Item.Properties());
    public static final Item BOW = register("bow", BowItem::new, new Item.Properties().durability(384));
    public static final Item CROSSBOW = register("crossbow", CrossbowItem::new, new Item.Properties().durability(465));
    public static final Item TRIDENT = register("trident", Item::new, new Item.Properties().durability(250).attackDamage(8.0F));
    public static final Item FISHING_ROD = register("fishing_rod", FishingRodItem::new, new Item.Properties().durability(64));
    public static final Item WHEAT_SEEDS = register("wheat_seeds", Item::new, new Item.Properties());
    public static final Item CARROT = register("carrot", Item::new, new Item.Properties());
    public static final Item POTATO = register("potato", Item::new, new Item.Properties());
    public static final Item BEETROOT_SEEDS = register("beetroot_seeds", Item::new, new Item.Properties());
    public static final Item COD = register("cod", Item::new, new Item.Properties());
    public static final Item SALMON = register("salmon", Item::new, new Item.Properties());
    public static final Item EMERALD = register("emerald", Item::new, new Item.Properties());
    public static final Item WHITE_WOOL = wool("white");
    public static final Item ORANGE_WOOL = wool("orange");
    public static final Item MAGENTA_WOOL = wool("magenta");
    public static final Item LIGHT_BLUE_WOOL = wool("light_blue");
    public static final Item YELLOW_WOOL = wool("yellow");
    public static final Item LIME_WOOL = wool("lime");
    public static final Item PINK_WOOL = wool("pink");
    public static final Item GRAY_WOOL = wool("gray");
    public static final Item LIGHT_GRAY_WOOL = wool("light_gray");
    public static final Item CYAN_WOOL = wool("cyan");
    public static final Item PURPLE_WOOL = wool("purple");
    public static final Item BLUE_WOOL = wool("blue");
    public static final Item BROWN_WOOL = wool("brown");
    public static final Item GREEN_WOOL = wool("green");
    public static final Item RED_WOOL = wool("red");
    public static final Item BLACK_WOOL = wool("black");
    private static final String[] TIERS = {"wooden", "stone", "iron", "golden", "diamond", "netherite"};
    private static final int[] TOOL_DURABILITY = {59, 131, 250, 32, 1561, 2031};
    private static final String[] ARMOR = {"leather", "chainmail", "iron", "golden", "diamond", "netherite"};
    private static final int[] ARMOR_DURABILITY = {5, 15, 15, 7, 33, 37};

    static {
        for (int tier = 0; tier < TIERS.length; tier++) {
            float damage = tier == 3 ? 0 : tier == 2 ? 2 : tier > 3 ? tier - 1 : tier;
            register(TIERS[tier] + "_sword", Item::new, new Item.Properties().durability(TOOL_DURABILITY[tier]).attackDamage(3.0F + damage));
            register(TIERS[tier] + "_spear", Item::new, new Item.Properties().durability(TOOL_DURABILITY[tier]).attackDamage(2.0F + damage));
            // Axes here add 6 plus the tier bonus, giving 7 for stone and 9 for diamond, whereas
            // Minecraft's axes add 8 for stone, iron and diamond and 9 for netherite.
            register(TIERS[tier] + "_axe", Item::new, new Item.Properties().durability(TOOL_DURABILITY[tier]).attackDamage(6.0F + damage));
            register(TIERS[tier] + "_pickaxe", Item::new, new Item.Properties().durability(TOOL_DURABILITY[tier]).attackDamage(1.0F + damage));
            register(TIERS[tier] + "_shovel", Item::new, new Item.Properties().durability(TOOL_DURABILITY[tier]).attackDamage(1.5F + damage));
            register(TIERS[tier] + "_hoe", HoeItem::new, new Item.Properties().durability(TOOL_DURABILITY[tier]));
            String[] pieces = {"helmet", "chestplate", "leggings", "boots"};
            int[] factors = {11, 16, 15, 13};
            for (int piece = 0; piece < pieces.length; piece++) {
                register(ARMOR[tier] + "_" + pieces[piece], Item::new, new Item.Properties().durability(factors[piece] * ARMOR_DURABILITY[tier]));
            }
        }
        register("turtle_helmet", Item::new, new Item.Properties().durability(275));
    }

    private Items() {
    }

    private static Item wool(String color) {
        return register(color + "_wool", Item::new, new Item.Properties());
    }

    private static Item register(String name, Function<Item.Properties, Item> factory, Item.Properties properties) {
        return Registry.register(BuiltInRegistries.ITEM, Identifier.withDefaultNamespace(name), factory.apply(properties));
    }
}
