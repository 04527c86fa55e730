package com.talvoza.vanillaplusenchantments;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.talvoza.vanillaplusenchantments.registry.VpeEnchantments;

import java.util.List;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.food.FoodData;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

class TickFabricTest {
    private final Game game = Game.fabric();
    private final ServerPlayer player = game.player;

    // A floating drop on the line south of the player's pull centre (0.5, 1.75, 0.5).
    private <T extends Entity> T drop(T entity, double z) {
        entity.setNoGravity(true);
        return game.spawn(entity, 0.5, 1.75, z);
    }

    private ItemEntity item(double z) {
        return drop(new ItemEntity(game.level, 0, 0, 0, new ItemStack(Items.EMERALD)), z);
    }

    @Test
    void magnetismAndGatheringPullDropsWithinTheirRadiiEveryFourTicks() {
        player.setItemSlot(EquipmentSlot.CHEST, Game.stack("iron_chestplate", VpeEnchantments.MAGNETISM, 2));
        ItemEntity near = item(7.5), far = item(9.5), delayed = item(3.5);
        delayed.setPickUpDelay(40);
        ExperienceOrb orb = drop(new ExperienceOrb(game.level, 0, 0, 0, 1), -6.5);
        game.tick(3);
        assertEquals(Vec3.ZERO, near.getDeltaMovement());
        game.tick(1);
        assertEquals(-(0.12 + 8 / 7.0 * 0.02), near.getDeltaMovement().z, 1e-9);
        assertEquals(0.10 + 8 / 7.0 * 0.015, orb.getDeltaMovement().z, 1e-9);
        assertEquals(Vec3.ZERO, far.getDeltaMovement());
        assertEquals(Vec3.ZERO, delayed.getDeltaMovement());

        player.setItemSlot(EquipmentSlot.CHEST, ItemStack.EMPTY);
        player.setItemSlot(EquipmentSlot.MAINHAND, Game.stack("iron_pickaxe", VpeEnchantments.GATHERING, 2));
        ItemEntity gathered = item(-4.5), beyond = item(-6.5);
        game.tick(4);
        assertEquals(0.12 + 6 / 5.0 * 0.02, gathered.getDeltaMovement().z, 1e-9);
        assertEquals(Vec3.ZERO, beyond.getDeltaMovement());
    }

    @Test
    void silentRunningSilencesWhileRunningOnTheGroundOnly() {
        player.setItemSlot(EquipmentSlot.LEGS, Game.stack("iron_leggings", VpeEnchantments.SILENT_RUNNING, 1));
        player.setDeltaMovement(0.2, 0, 0);
        game.tick(1);
        assertTrue(player.isSilent());
        player.setDeltaMovement(Vec3.ZERO);
        game.tick(1);
        assertFalse(player.isSilent());
    }

    // Motion after one airborne tick from the same start, looking south and moving east.
    private Vec3 fly(EquipmentSlot slot, ItemStack stack, float pitch, double dy) {
        player.setItemSlot(slot, stack);
        player.setPos(0.5, 50, 0.5);
        player.setXRot(pitch);
        player.setFallFlying(slot == EquipmentSlot.CHEST);
        player.setDeltaMovement(0.5, dy, 0);
        game.tick(1);
        return player.getDeltaMovement();
    }

    @Test
    void glideControlSteersAndLiftsAndDivePushesAlongALookingDownLook() {
        Vec3 plain = fly(EquipmentSlot.CHEST, new ItemStack(Items.ELYTRA), 0, 0);
        Vec3 steered = fly(EquipmentSlot.CHEST, Game.stack("elytra", VpeEnchantments.GLIDE_CONTROL, 2), 0, 0);
        assertEquals(plain.x * 0.84, steered.x, 1e-6);
        assertEquals(plain.y + 0.005, steered.y, 1e-9);
        assertEquals(0.012 + 0.16 * (plain.x - 0.012), steered.z, 1e-6);

        ItemStack dive = Game.stack("elytra", VpeEnchantments.DIVE, 2);
        assertEquals(plain, fly(EquipmentSlot.CHEST, dive, 0, 0));
        Vec3 down = fly(EquipmentSlot.CHEST, new ItemStack(Items.ELYTRA), 45, 0);
        Vec3 dived = fly(EquipmentSlot.CHEST, dive, 45, 0).subtract(down);
        assertEquals(-0.03 * Math.sqrt(0.5), dived.y, 1e-9);
        assertEquals(0.03 * Math.sqrt(0.5), dived.z, 1e-9);
    }

    @Test
    void antigravityBootsLiftUpToTheCapAndClearTheFall() {
        double falling = fly(EquipmentSlot.FEET, ItemStack.EMPTY, 0, -0.5).y;
        ItemStack boots = Game.stack("iron_boots", VpeEnchantments.CURSE_OF_ANTIGRAVITY, 1);
        assertEquals(falling + 0.08, fly(EquipmentSlot.FEET, boots, 0, -0.5).y, 1e-9);
        assertEquals(0.0, player.fallDistance);
        assertEquals(0.35, fly(EquipmentSlot.FEET, boots, 0, 0.5).y);
    }

    @Test
    void fineTrimOrBulwarkStacksBecomeUnbreakingCappedAtThree() {
        ItemStack four = Game.stack("shield", VpeEnchantments.BULWARK, 4), two = Game.stack("shield", VpeEnchantments.BULWARK, 2);
        player.getInventory().setItem(3, four);
        player.getInventory().setItem(9, two);
        game.tick(1);
        assertEquals(3, EnchantmentHelper.getItemEnchantmentLevel(Game.holder(Enchantments.UNBREAKING), four));
        assertEquals(2, EnchantmentHelper.getItemEnchantmentLevel(Game.holder(Enchantments.UNBREAKING), two));
        assertEquals(0, EnchantmentHelper.getItemEnchantmentLevel(Game.holder(VpeEnchantments.BULWARK), four));
    }

    private ItemStack damaged(int slot, ResourceKey<Enchantment> key) {
        ItemStack sword = Game.stack("iron_sword", key, 2);
        sword.setDamageValue(10);
        player.getInventory().setItem(slot, sword);
        return sword;
    }

    @Test
    void mendingRepairsCarriedItemsEveryFortyTicksAtItsCost() {
        ItemStack vital = damaged(0, VpeEnchantments.VITAL_MENDING), hunger = damaged(1, VpeEnchantments.HUNGER_MENDING);
        ItemStack solar = damaged(2, VpeEnchantments.SOLAR_MENDING), soaked = damaged(3, VpeEnchantments.SOAKED_MENDING);
        FoodData food = player.getFoodData();
        food.setSaturation(1);
        food.setFoodLevel(8);
        game.tick(39);
        assertEquals(10, vital.getDamageValue());
        game.tick(1);
        assertEquals(List.of(7, 7, 8, 10), List.of(vital.getDamageValue(), hunger.getDamageValue(), solar.getDamageValue(), soaked.getDamageValue()));
        assertEquals(19, player.getHealth());
        assertEquals(0, food.getSaturationLevel());

        game.level.setRaining(true);
        player.setHealth(8);
        game.tick(40);
        assertEquals(List.of(7, 4, 8, 8), List.of(vital.getDamageValue(), hunger.getDamageValue(), solar.getDamageValue(), soaked.getDamageValue()));
        assertEquals(8, player.getHealth());
        assertEquals(7, food.getFoodLevel());
        game.tick(40);
        assertEquals(1, hunger.getDamageValue());
        game.tick(40);
        assertEquals(1, hunger.getDamageValue());
    }

    @Test
    void scopedMobGlowsAfterSixteenTicksThenWaitsOutTheCooldown() {
        ItemStack spyglass = Game.stack("spyglass", VpeEnchantments.MARK_TARGET, 1);
        player.setItemSlot(EquipmentSlot.MAINHAND, spyglass);
        Mob zombie = game.zombie(0.5, 1, 8.5);
        player.gameMode.useItem(player, game.level, spyglass, InteractionHand.MAIN_HAND);
        game.tick(15);
        assertFalse(zombie.hasEffect(MobEffects.GLOWING));
        game.tick(1);
        assertEquals(80, zombie.getEffect(MobEffects.GLOWING).getDuration());
        game.tick(80);
        assertFalse(zombie.hasEffect(MobEffects.GLOWING));
        // Cooldown ends 100 ticks after the mark, then 16 more scoped ticks.
        game.tick(34);
        assertFalse(zombie.hasEffect(MobEffects.GLOWING));
        game.tick(1);
        assertTrue(zombie.hasEffect(MobEffects.GLOWING));
    }
}
