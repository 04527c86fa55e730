/*
 * Sets a default ENCHANTABLE component on shields, elytra, shears, brushes and spyglasses through
 * the default component event. The mod entry class registers the handler on the mod event bus.
 */
package com.talvoza.vanillaplusenchantments.event;

import net.minecraft.core.component.DataComponents;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantable;
import net.neoforged.neoforge.event.ModifyDefaultComponentsEvent;

public final class VpeModEvents {
    /**
     * Enchantability values for each item; a higher value tends to give stronger enchanting table
     * results.
     */
    private static final int SHIELD_ENCHANTABILITY = 12;
    private static final int ELYTRA_ENCHANTABILITY = 10;
    private static final int SHEARS_ENCHANTABILITY = 15;
    private static final int BRUSH_ENCHANTABILITY = 10;
    private static final int SPYGLASS_ENCHANTABILITY = 12;

    private VpeModEvents() {
    }

    public static void onModifyDefaultComponents(ModifyDefaultComponentsEvent event) {
        patchEnchantable(event, Items.SHIELD, SHIELD_ENCHANTABILITY);
        patchEnchantable(event, Items.ELYTRA, ELYTRA_ENCHANTABILITY);
        patchEnchantable(event, Items.SHEARS, SHEARS_ENCHANTABILITY);
        patchEnchantable(event, Items.BRUSH, BRUSH_ENCHANTABILITY);
        patchEnchantable(event, Items.SPYGLASS, SPYGLASS_ENCHANTABILITY);
    }

    private static void patchEnchantable(ModifyDefaultComponentsEvent event, Item item, int value) {
        // Changes the item's default components, so every stack of the item carries this value
        // unless that stack overrides it.
        event.modify(item, b -> b.set(DataComponents.ENCHANTABLE, new Enchantable(value)));
    }
}
