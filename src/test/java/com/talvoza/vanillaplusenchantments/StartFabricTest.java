/*
 * Boots the Fabric side with Game.fabric and checks what its initializer left in the global
 * registries and item components. These are the golden fire block, the bleeding effect, the
 * enchantable values of elytra and flint and steel, and the number of mixins applied.
 */
package com.talvoza.vanillaplusenchantments;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.talvoza.vanillaplusenchantments.block.GoldenFireBlock;
import com.talvoza.vanillaplusenchantments.block.VpeBlocks;
import com.talvoza.vanillaplusenchantments.registry.VpeEnchantments;

import net.minecraft.core.RegistryAccess;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.Test;
import standin.launch.MixinAgent;

class StartFabricTest {
    @Test
    void initializerRegistersBlockEffectEnchantablesAndMixins() throws Exception {
        Game.fabric();
        assertInstanceOf(GoldenFireBlock.class, BuiltInRegistries.BLOCK.getValue(VpeBlocks.GOLDEN_FIRE_ID));
        assertTrue(BuiltInRegistries.MOB_EFFECT.keySet().contains(Identifier.fromNamespaceAndPath("vpe", "bleeding")));
        assertEquals(10, Items.ELYTRA.components().get(DataComponents.ENCHANTABLE).value());
        assertEquals(8, Items.FLINT_AND_STEEL.components().get(DataComponents.ENCHANTABLE).value());
        assertEquals(15, MixinAgent.applyAll().size());
        // resolve throws for an absent key, so this loop passes only if each key in ALL has an
        // entry.
        VpeEnchantments.ALL.forEach(key -> VpeEnchantments.resolve(RegistryAccess.INSTANCE, key));
    }
}
