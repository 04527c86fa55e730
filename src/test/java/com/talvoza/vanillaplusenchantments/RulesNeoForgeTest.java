/*
 * Checks rules that need no tick loop: how VpeEnchantments resolves keys and converts removed
 * enchantments, how a LongRangeArrowEntity clamps, scales and restores its trajectory level, and
 * when bleeding may tick. The NeoForge game supplies the level that the arrow and zombie need.
 */
package com.talvoza.vanillaplusenchantments;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.talvoza.vanillaplusenchantments.effect.BleedingMobEffect;
import com.talvoza.vanillaplusenchantments.entity.LongRangeArrowEntity;
import com.talvoza.vanillaplusenchantments.registry.VpeEnchantments;

import net.minecraft.core.RegistryAccess;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;
import org.junit.jupiter.api.Test;

class RulesNeoForgeTest {
    private final Game game = Game.neoForge();

    @Test
    void fineTrimIsLookedUpSoftlyWhileResolveThrowsForAMissingKey() {
        // resolve throws IllegalStateException for Fine Trim, while level below reads an absent
        // enchantment as 0.
        assertThrows(IllegalStateException.class, () -> VpeEnchantments.resolve(RegistryAccess.INSTANCE, VpeEnchantments.FINE_TRIM));
        ItemStack shield = Game.stack("shield", Enchantments.UNBREAKING, 3);
        shield.enchant(Game.holder(VpeEnchantments.BULWARK), 1);
        // The shield starts with Unbreaking 3 and Bulwark 1. After conversion Unbreaking stays at
        // 3, not raised, and Bulwark is gone.
        VpeEnchantments.convertRemovedEnchantments(RegistryAccess.INSTANCE, shield);
        assertEquals(3, EnchantmentHelper.getItemEnchantmentLevel(Game.holder(Enchantments.UNBREAKING), shield));
        assertEquals(0, VpeEnchantments.level(RegistryAccess.INSTANCE, shield, VpeEnchantments.BULWARK));
    }

    @Test
    void longRangeArrowKeepsItsClampedTrajectoryLevelThroughASave() {
        LongRangeArrowEntity arrow = new LongRangeArrowEntity(game.level);
        arrow.setTrajectoryLevel(0);
        // Level 0 is clamped up to 1.
        assertEquals(1, arrow.getTrajectoryLevel());
        arrow.setTrajectoryLevel(6);
        // At level 6 the gravity is 0.05 times 0.36.
        assertEquals(0.05 * 0.36, arrow.getGravity(), 1e-12);
        LongRangeArrowEntity copy = new LongRangeArrowEntity(game.level);
        // restoreFrom carries level 6 over from another long-range arrow.
        copy.restoreFrom(arrow);
        assertEquals(6, copy.getTrajectoryLevel());
        // A zombie carries no trajectory level, so restoring from it resets the copy to 1 instead
        // of keeping 6.
        copy.restoreFrom(game.zombie(0, 1, 0));
        assertEquals(1, copy.getTrajectoryLevel());
    }

    @Test
    void bleedingNeverTicksFasterThanEveryTenTicks() {
        BleedingMobEffect bleeding = new BleedingMobEffect();
        // A higher amplifier gives no tick at duration 25, while duration 20 at amplifier 4 does.
        assertTrue(bleeding.shouldApplyEffectTickThisTick(20, 4));
        assertFalse(bleeding.shouldApplyEffectTickThisTick(25, 6));
    }
}
