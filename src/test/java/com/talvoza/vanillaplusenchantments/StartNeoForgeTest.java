/*
 * Checks what the NeoForge mod bus and data set up once the game is booted. This covers the
 * bleeding effect, the long-range arrow type and its renderer, enchantable values, the mixin
 * count, and the vpe creative tab of enchanted books. It also checks that resolution and tags come
 * from data, and that attribute enchantments change a player's attributes only in the slot where
 * they apply.
 */
package com.talvoza.vanillaplusenchantments;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.talvoza.vanillaplusenchantments.entity.LongRangeArrowEntity;
import com.talvoza.vanillaplusenchantments.registry.VpeEnchantments;
import com.talvoza.vanillaplusenchantments.registry.VpeEntityTypes;
import com.talvoza.vanillaplusenchantments.registry.VpeItemTags;

import net.minecraft.client.renderer.entity.EntityRenderers;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.Test;
import standin.launch.MixinAgent;

class StartNeoForgeTest {
    private final Game game = Game.neoForge();

    @Test
    void modBusRegistersEffectEntityRendererTabAndEnchantables() throws Exception {
        assertTrue(BuiltInRegistries.MOB_EFFECT.keySet().contains(Identifier.fromNamespaceAndPath("vpe", "bleeding")));
        // The registered type's factory must build a LongRangeArrowEntity, not a plain arrow.
        assertInstanceOf(LongRangeArrowEntity.class, VpeEntityTypes.LONG_RANGE_ARROW.get().create(game.level));
        // The renderer provider is keyed by that same entity type.
        assertTrue(EntityRenderers.PROVIDERS.containsKey(VpeEntityTypes.LONG_RANGE_ARROW.get()));
        assertEquals(12, Items.SHIELD.components().get(DataComponents.ENCHANTABLE).value());
        assertEquals(15, Items.SHEARS.components().get(DataComponents.ENCHANTABLE).value());
        // This is read through a freshly made stack, not the item's own components.
        assertEquals(12, new ItemStack(Items.SPYGLASS).get(DataComponents.ENCHANTABLE).value());
        assertEquals(7, MixinAgent.applyAll().size());

        CreativeModeTab tab = BuiltInRegistries.CREATIVE_MODE_TAB.getValue(Identifier.fromNamespaceAndPath("vpe", "main"));
        // buildContents fills the display items that the next lines read.
        tab.buildContents(new CreativeModeTab.ItemDisplayParameters(false, RegistryAccess.INSTANCE));
        // There is one book per level of each enchantment: an enchantment with max level 3 adds
        // three books to the expected size.
        int books = VpeEnchantments.ALL.stream().mapToInt(key -> Game.holder(key).value().getMaxLevel()).sum();
        assertEquals(books, tab.getDisplayItems().size());
        assertTrue(tab.getDisplayItems().stream().allMatch(book -> book.is(Items.ENCHANTED_BOOK)));
    }

    @Test
    void dataHoldsEveryEnchantmentAndTag() {
        // resolve throws for an absent key, so these calls pass only when the data holds each
        // entry; Bulwark is also resolved on its own.
        VpeEnchantments.ALL.forEach(key -> VpeEnchantments.resolve(RegistryAccess.INSTANCE, key));
        VpeEnchantments.resolve(RegistryAccess.INSTANCE, VpeEnchantments.BULWARK);
        assertTrue(new ItemStack(Game.item("iron_spear")).is(VpeItemTags.SPEARS));
        assertTrue(new ItemStack(Items.FISHING_ROD).is(VpeItemTags.FISHING_RODS));
        assertTrue(new ItemStack(Items.FLINT_AND_STEEL).is(VpeItemTags.FLINT_AND_STEELS));
        // As a negative case, a bow must not be in the spears tag.
        assertTrue(!new ItemStack(Items.BOW).is(VpeItemTags.SPEARS));
    }

    @Test
    void dataOnlyEnchantmentsApplyTheirAttributesWhereWorn() {
        game.player.setItemSlot(EquipmentSlot.MAINHAND, Game.stack("iron_sword", VpeEnchantments.LONG_REACH, 2));
        // Long Reach 2 in the main hand gives 4.0, one more than the 3.0 seen once the sword
        // leaves it.
        assertEquals(4.0, game.player.getAttributeValue(Attributes.ENTITY_INTERACTION_RANGE), 1e-9);
        // The same stack is moved to the off hand, so the bonus applies only in the main hand.
        game.player.setItemSlot(EquipmentSlot.OFFHAND, game.player.getMainHandItem());
        game.player.setItemSlot(EquipmentSlot.MAINHAND, ItemStack.EMPTY);
        assertEquals(3.0, game.player.getAttributeValue(Attributes.ENTITY_INTERACTION_RANGE), 1e-9);
        game.player.setItemSlot(EquipmentSlot.FEET, Game.stack("iron_boots", VpeEnchantments.LOW_GRAVITY, 1));
        // Low Gravity 1 on boots gives 0.072, which is 0.9 of vanilla's 0.08 default gravity.
        assertEquals(0.072, game.player.getAttributeValue(Attributes.GRAVITY), 1e-9);
    }
}
