/*
 * Runs the shared TickJobs tests on a Fabric game and adds Fabric tick tests. These cover
 * magnetism and gathering pulls, antigravity boots, the conversion of Bulwark stacks into
 * Unbreaking, and four mending enchantments that repair every forty ticks at different costs.
 * Fabric expects the drops to keep the full pull and the mark to glow for 80 ticks.
 */
package com.talvoza.vanillaplusenchantments;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.talvoza.vanillaplusenchantments.registry.VpeEnchantments;

import java.util.List;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.food.FoodData;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;
import org.junit.jupiter.api.Test;

class TickFabricTest extends TickJobs {
    TickFabricTest() {
        // Pull 1 and glow 80 mean no drag factor and no lost glowing tick are expected here.
        super(1, 80);
    }

    @Override
    protected Game boot() {
        return Game.fabric();
    }

    @Test
    void magnetismAndGatheringPullDropsWithinTheirRadiiEveryFourTicks() {
        magnetism();
        // Clearing the chestplate removes magnetism, so only the pickaxe pulls in the gathering
        // check.
        player.setItemSlot(EquipmentSlot.CHEST, ItemStack.EMPTY);
        // Drops at z -4.5 and -6.5 are 5 and 7 blocks from the pull centre at z 0.5, so only the
        // first is pulled.
        gathering(-4.5, -6.5);
    }

    @Test
    void antigravityBootsLiftUpToTheCapAndClearTheFall() {
        // The baseline is the vertical motion after one tick without boots, starting at -0.5.
        double falling = fly(EquipmentSlot.FEET, ItemStack.EMPTY, 0, -0.5).y;
        ItemStack boots = Game.stack("iron_boots", VpeEnchantments.CURSE_OF_ANTIGRAVITY, 1);
        // While falling, the boots add 0.08 upward to that baseline.
        assertEquals(falling + 0.08, fly(EquipmentSlot.FEET, boots, 0, -0.5).y, 1e-9);
        // The boots also reset the fall distance to 0.
        assertEquals(0.0, player.fallDistance);
        // Starting upward at 0.5, the result is held at 0.35.
        assertEquals(0.35, fly(EquipmentSlot.FEET, boots, 0, 0.5).y);
    }

    @Test
    void fineTrimOrBulwarkStacksBecomeUnbreakingCappedAtThree() {
        // Slot 3 is in the hotbar and slot 9 lies past it, so the conversion reaches both. After
        // one tick Bulwark 4 becomes Unbreaking 3 and Bulwark 2 becomes Unbreaking 2.
        ItemStack four = Game.stack("shield", VpeEnchantments.BULWARK, 4), two = Game.stack("shield", VpeEnchantments.BULWARK, 2);
        player.getInventory().setItem(3, four);
        player.getInventory().setItem(9, two);
        game.tick(1);
        assertEquals(3, EnchantmentHelper.getItemEnchantmentLevel(Game.holder(Enchantments.UNBREAKING), four));
        assertEquals(2, EnchantmentHelper.getItemEnchantmentLevel(Game.holder(Enchantments.UNBREAKING), two));
        assertEquals(0, EnchantmentHelper.getItemEnchantmentLevel(Game.holder(VpeEnchantments.BULWARK), four));
    }

    /**
     * Puts an iron sword with the enchantment at level 2 and 10 damage into a slot, and returns
     * that stack so its damage can be read after ticks.
     */
    private ItemStack damaged(int slot, ResourceKey<Enchantment> key) {
        ItemStack sword = Game.stack("iron_sword", key, 2);
        sword.setDamageValue(10);
        player.getInventory().setItem(slot, sword);
        return sword;
    }

    @Test
    void mendingRepairsCarriedItemsEveryFortyTicksAtItsCost() {
        // Slot 0 is the main hand and slot 38 the chest, which the inventory and the equipment both
        // hold; each is mended once.
        ItemStack vital = damaged(0, VpeEnchantments.VITAL_MENDING), hunger = damaged(1, VpeEnchantments.HUNGER_MENDING);
        ItemStack solar = damaged(2, VpeEnchantments.SOLAR_MENDING), soaked = damaged(38, VpeEnchantments.SOAKED_MENDING);
        FoodData food = player.getFoodData();
        food.setSaturation(1);
        food.setFoodLevel(8);
        // Nothing is mended after 39 ticks; the first repair lands on tick 40.
        game.tick(39);
        assertEquals(10, vital.getDamageValue());
        game.tick(1);
        // Vital and Hunger mending each repair 3, Solar repairs 2, and Soaked repairs nothing
        // while it is dry.
        assertEquals(List.of(7, 7, 8, 10), List.of(vital.getDamageValue(), hunger.getDamageValue(), solar.getDamageValue(), soaked.getDamageValue()));
        // Vital mending paid 1 health from 20, and Hunger mending used up the 1 point of
        // saturation.
        assertEquals(19, player.getHealth());
        assertEquals(0, food.getSaturationLevel());

        game.level.setRaining(true);
        player.setHealth(8);
        game.tick(40);
        // In rain at 8 health, Vital mending repairs nothing and health stays 8. Hunger mending
        // repairs 3 more and, with no saturation left, takes one food point from 8. Solar pauses
        // and Soaked repairs 2.
        assertEquals(List.of(7, 4, 8, 8), List.of(vital.getDamageValue(), hunger.getDamageValue(), solar.getDamageValue(), soaked.getDamageValue()));
        assertEquals(8, player.getHealth());
        assertEquals(7, food.getFoodLevel());
        game.tick(40);
        // The next cycle takes Hunger mending from 4 to 1, and the one after leaves it at 1.
        assertEquals(1, hunger.getDamageValue());
        game.tick(40);
        assertEquals(1, hunger.getDamageValue());

        // Solar mending follows the time of day: none at night, whatever the game time.
        game.level.setRaining(false);
        game.level.setDayTime(13000);
        game.tick(40);
        // Solar's damage stays at 8 from the rain cycles.
        assertEquals(8, solar.getDamageValue());
    }
}
