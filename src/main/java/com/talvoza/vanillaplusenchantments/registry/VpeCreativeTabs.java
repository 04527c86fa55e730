/*
 * Registers one creative tab in the vpe namespace that lists an enchanted book for each level of
 * each enchantment in VpeEnchantments.ALL. TABS has to be attached to the mod event bus before
 * MAIN exists. The book list is built in displayItems from the holder lookup passed in, because
 * enchantments are data-driven registry entries.
 */
package com.talvoza.vanillaplusenchantments.registry;

import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.EnchantmentInstance;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class VpeCreativeTabs {
    public static final DeferredRegister<CreativeModeTab> TABS =
            DeferredRegister.create(Registries.CREATIVE_MODE_TAB, "vpe");

    /**
     * The tab sits in the top row at column 0 and uses a plain enchanted book as its icon.
     */
    public static final DeferredHolder<CreativeModeTab, CreativeModeTab> MAIN = TABS.register("main",
            () -> CreativeModeTab.builder(CreativeModeTab.Row.TOP, 0)
                    .title(Component.translatable("itemGroup.vpe.main"))
                    .icon(Items.ENCHANTED_BOOK::getDefaultInstance)
                    .displayItems((parameters, output) -> addEnchantedBooks(parameters.holders(), output))
                    .build());

    private VpeCreativeTabs() {
    }

    private static void addEnchantedBooks(HolderLookup.Provider holders, CreativeModeTab.Output output) {
        // lookupOrThrow and getOrThrow throw when a key in ALL is absent from the loaded
        // enchantment registry, for example after a datapack removes it.
        HolderLookup.RegistryLookup<Enchantment> enchantments = holders.lookupOrThrow(Registries.ENCHANTMENT);

        for (ResourceKey<Enchantment> key : VpeEnchantments.ALL) {
            Holder.Reference<Enchantment> holder = enchantments.getOrThrow(key);
            // An enchantment with max level 3 yields books for levels 1, 2 and 3; the loop starts
            // at 1, so level 0 is never listed.
            for (int level = 1; level <= holder.value().getMaxLevel(); level++) {
                // PARENT_AND_SEARCH_TABS shows each book both in this tab and in creative search.
                output.accept(EnchantmentHelper.createBook(new EnchantmentInstance(holder, level)),
                        CreativeModeTab.TabVisibility.PARENT_AND_SEARCH_TABS);
            }
        }
    }
}
