package com.talvoza.vanillaplusenchantments;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.talvoza.vanillaplusenchantments.registry.VpeEnchantments;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

class TickNeoForgeTest {
    private final Game game = Game.neoForge();
    private final ServerPlayer player = game.player;

    // A floating drop on the line south of the player's pull centre (0.5, 1.75, 0.5).
    private <T extends Entity> T drop(T entity, double z) {
        entity.setNoGravity(true);
        return game.spawn(entity, 0.5, 1.75, z);
    }

    private ItemEntity item(double z) {
        return drop(new ItemEntity(game.level, 0, 0, 0, new ItemStack(Items.EMERALD)), z);
    }

    // The pull lands in the player's tick; the drop's own tick after it keeps 0.98 of it.
    @Test
    void magnetismPullsDropsAndOrbsWithinItsRadiusEveryFourTicks() {
        player.setItemSlot(EquipmentSlot.CHEST, Game.stack("iron_chestplate", VpeEnchantments.MAGNETISM, 2));
        ItemEntity near = item(7.5), far = item(9.5), delayed = item(3.5);
        delayed.setPickUpDelay(40);
        ExperienceOrb orb = drop(new ExperienceOrb(game.level, 0, 0, 0, 1), -6.5);
        game.tick(3);
        assertEquals(Vec3.ZERO, near.getDeltaMovement());
        game.tick(1);
        assertEquals(-(0.12 + 8 / 7.0 * 0.02) * 0.98, near.getDeltaMovement().z, 1e-9);
        assertEquals((0.10 + 8 / 7.0 * 0.015) * 0.98, orb.getDeltaMovement().z, 1e-9);
        assertEquals(Vec3.ZERO, far.getDeltaMovement());
        assertEquals(Vec3.ZERO, delayed.getDeltaMovement());
    }

    @Test
    void gatheringToolInMainHandPullsDropsWithinItsRadius() {
        player.setItemSlot(EquipmentSlot.MAINHAND, Game.stack("iron_pickaxe", VpeEnchantments.GATHERING, 2));
        ItemEntity near = item(5.5), far = item(7.5);
        game.tick(4);
        assertEquals(-(0.12 + 6 / 5.0 * 0.02) * 0.98, near.getDeltaMovement().z, 1e-9);
        assertEquals(Vec3.ZERO, far.getDeltaMovement());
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

    // Motion after one gliding tick from the same start, looking south and moving east.
    private Vec3 glide(ItemStack elytra, float pitch) {
        player.setItemSlot(EquipmentSlot.CHEST, elytra);
        player.setPos(0.5, 50, 0.5);
        player.setXRot(pitch);
        player.setFallFlying(true);
        player.setDeltaMovement(0.5, 0, 0);
        game.tick(1);
        return player.getDeltaMovement();
    }

    @Test
    void glideControlSteersAndLiftsAndDivePushesAlongALookingDownLook() {
        Vec3 plain = glide(new ItemStack(Items.ELYTRA), 0);
        Vec3 steered = glide(Game.stack("elytra", VpeEnchantments.GLIDE_CONTROL, 2), 0);
        assertEquals(plain.x * 0.84, steered.x, 1e-6);
        assertEquals(plain.y + 0.005, steered.y, 1e-9);
        assertEquals(0.012 + 0.16 * (plain.x - 0.012), steered.z, 1e-6);

        ItemStack dive = Game.stack("elytra", VpeEnchantments.DIVE, 2);
        assertEquals(plain, glide(dive, 0));
        Vec3 down = glide(new ItemStack(Items.ELYTRA), 45);
        Vec3 dived = glide(dive, 45).subtract(down);
        assertEquals(-0.03 * Math.sqrt(0.5), dived.y, 1e-9);
        assertEquals(0.03 * Math.sqrt(0.5), dived.z, 1e-9);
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
        // 60 + 20, less the zombie's own tick after the player's.
        assertEquals(79, zombie.getEffect(MobEffects.GLOWING).getDuration());
        game.tick(79);
        assertFalse(zombie.hasEffect(MobEffects.GLOWING));
        // Cooldown ends 100 ticks after the mark, then 16 more scoped ticks.
        game.tick(35);
        assertFalse(zombie.hasEffect(MobEffects.GLOWING));
        game.tick(1);
        assertTrue(zombie.hasEffect(MobEffects.GLOWING));
    }
}
