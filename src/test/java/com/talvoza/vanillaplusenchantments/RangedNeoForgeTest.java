/*
 * Tests ranged enchantments in a NeoForge game by firing real shots. shoot equips the weapon, adds
 * arrows, starts using it, advances the level and releases a bow, and arrows then reads every
 * arrow in the level back. Quickdraw checks arrow speed, Tailwind checks arrow type, trajectory
 * level and gravity, and Repeating Fire counts arrows at set tick marks.
 */
package com.talvoza.vanillaplusenchantments;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

import com.talvoza.vanillaplusenchantments.entity.LongRangeArrowEntity;
import com.talvoza.vanillaplusenchantments.registry.VpeEnchantments;

import java.util.List;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.projectile.arrow.AbstractArrow;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.Test;

class RangedNeoForgeTest {
    /**
     * JUnit makes a new instance for each test, so each test starts from its own game with no
     * arrows.
     */
    private final Game game = Game.neoForge();

    /**
     * Returns every arrow in the level, including those from earlier shots in the same game.
     */
    static List<AbstractArrow> arrows(Game game) {
        return game.level.getAllEntities().stream().filter(AbstractArrow.class::isInstance).map(AbstractArrow.class::cast).toList();
    }

    /** The player uses the weapon with arrows in the inventory, holds it for the ticks and (a bow) releases it. */
    static List<AbstractArrow> shoot(Game game, ItemStack weapon, int ticks, int ammo) {
        game.player.setItemInHand(InteractionHand.MAIN_HAND, weapon);
        game.player.getInventory().add(new ItemStack(Items.ARROW, ammo));
        game.player.gameMode.useItem(game.player, game.level, weapon, InteractionHand.MAIN_HAND);
        game.tick(ticks);
        // Only a bow is released; a crossbow stays in use, which Repeating Fire needs to keep
        // shooting.
        if (weapon.getItem() instanceof BowItem) {
            game.player.releaseUsingItem();
        }
        return arrows(game);
    }

    /** Arrows in the level after using a Repeating Fire 2 crossbow with 3 arrows, then after 9, 10, 20 and 40 ticks held. */
    static int[] repeatingFire(Game game) {
        int[] counts = new int[5];
        counts[0] = shoot(game, Game.stack("crossbow", VpeEnchantments.REPEATING_FIRE, 2), 0, 3).size();
        // These are tick steps, not totals: counts are read after 9, 10, 20 and 40 ticks. The
        // expected 1, 1, 2, 3, 3 means Repeating Fire 2 shoots every 10 ticks until the 3 arrows
        // are gone.
        int[] ticks = {9, 1, 10, 20};
        for (int i = 0; i < 4; i++) {
            game.tick(ticks[i]);
            counts[i + 1] = arrows(game).size();
        }
        return counts;
    }

    static double quickdrawSpeed(Game game) {
        // Draws for only 5 ticks with Quickdraw 2, yet the test expects the power of an 11-tick
        // draw (5 plus 3 per level), times the bow's speed factor of 3.
        return shoot(game, Game.stack("bow", VpeEnchantments.QUICKDRAW, 2), 5, 1).get(0).getDeltaMovement().length();
    }

    @Test
    void quickdrawShootsWithThePowerOfThreeExtraTicksPerLevel() {
        assertEquals(3.0 * BowItem.getPowerForTime(11), quickdrawSpeed(game), 1e-6);
    }

    @Test
    void tailwindFullChargeArrowJoinsAsLongRangeArrowWithLowerGravity() {
        AbstractArrow arrow = shoot(game, Game.stack("bow", VpeEnchantments.TAILWIND, 1), 20, 2).get(0);
        assertEquals(2, assertInstanceOf(LongRangeArrowEntity.class, arrow).getTrajectoryLevel());
        game.tick(1);
        // The expected vertical motion after one tick is the 0.05 gravity scaled by 0.6.
        assertEquals(-0.05 * 0.6, arrow.getDeltaMovement().y, 1e-9);
        // The same object is the only arrow, so no plain arrow joined beside the long-range one.
        assertEquals(List.of(arrow), arrows(game));
    }

    @Test
    void repeatingFireFiresLevelShotsPerTwentyTicksUntilTheAmmunitionRunsOut() {
        assertArrayEquals(new int[] {1, 1, 2, 3, 3}, repeatingFire(game));
        // Once the ammunition is gone, the crossbow is no longer in use.
        assertEquals(false, game.player.isUsingItem());
    }
}
