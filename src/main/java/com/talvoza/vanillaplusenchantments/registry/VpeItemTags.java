/*
 * Declares item tag keys in the vpe namespace, each under an enchantable/ path, for checks such as
 * the spyglass test in the Far Focus zoom. A TagKey only names a tag. Which items belong to it
 * comes from tag data loaded at runtime, and stack.is(tag) is false for any item the tag does not
 * list.
 */
package com.talvoza.vanillaplusenchantments.registry;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;

public final class VpeItemTags {
    public static final TagKey<Item> SPEARS = tag("enchantable/spears");
    public static final TagKey<Item> SHIELDS = tag("enchantable/shields");
    public static final TagKey<Item> ELYTRAS = tag("enchantable/elytras");
    public static final TagKey<Item> SHEARS = tag("enchantable/shears");
    public static final TagKey<Item> BRUSHES = tag("enchantable/brushes");
    public static final TagKey<Item> SPYGLASSES = tag("enchantable/spyglasses");
    public static final TagKey<Item> FISHING_RODS = tag("enchantable/fishing_rods");
    public static final TagKey<Item> ALL_TOOLS = tag("enchantable/all_tools");
    public static final TagKey<Item> AXES_OR_SWORDS = tag("enchantable/axes_or_swords");
    public static final TagKey<Item> BOWS_AND_CROSSBOWS = tag("enchantable/bows_and_crossbows");
    public static final TagKey<Item> MELEE_REACH = tag("enchantable/melee_reach");
    public static final TagKey<Item> MINING_TOOLS = tag("enchantable/mining_tools");
    public static final TagKey<Item> BREACH_SUPPORTED = tag("enchantable/breach_supported");
    public static final TagKey<Item> HOES = tag("enchantable/hoes");
    public static final TagKey<Item> FLINT_AND_STEELS = tag("enchantable/flint_and_steels");

    private VpeItemTags() {
    }

    /**
     * Paths are used as given, so SPYGLASSES becomes vpe:enchantable/spyglasses, and that id must
     * match the tag defined in data.
     */
    private static TagKey<Item> tag(String path) {
        return TagKey.create(Registries.ITEM, Identifier.fromNamespaceAndPath("vpe", path));
    }
}
