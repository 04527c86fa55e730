/*
 * Holds the mod id "vpe", used as the namespace for the mod's registry identifiers.
 */
package com.talvoza.vanillaplusenchantments;

public final class VanillaPlusEnchantments {
    public static final String MODID = "vpe";

    private VanillaPlusEnchantments() {
    }

    public static void init() {
    }
}
