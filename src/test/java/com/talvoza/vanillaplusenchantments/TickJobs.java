/*
 * Holds tick-driven enchantment tests shared by the Fabric and NeoForge subclasses, which supply
 * boot plus the pull and glow values their loader produces. boot runs from a field initializer,
 * before the subclass constructor body, so an override must not read subclass fields. Helpers
 * place floating drops or fly the player for one tick. The subclasses call magnetism and gathering
 * from their own tests, while silent running, glide control and dive, and the spyglass mark run as
 * inherited tests.
 */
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

// Tick jobs run the same on both loaders; pull scales a drop's motion after the pull tick, glow is
// the mark's glowing left right after it lands.
abstract class TickJobs {
    protected final Game game = boot();
    protected final ServerPlayer player = game.player;
    private final double pull;
    private final int glow;

    TickJobs(double pull, int glow) {
        this.pull = pull;
        this.glow = glow;
    }

    protected abstract Game boot();

    // A floating drop on the line south of the player's pull centre (0.5, 1.75, 0.5).
    private <T extends Entity> T drop(T entity, double z) {
        // With no gravity the drop keeps its place, so only a pull can give it motion.
        entity.setNoGravity(true);
        return game.spawn(entity, 0.5, 1.75, z);
    }

    private ItemEntity item(double z) {
        return drop(new ItemEntity(game.level, 0, 0, 0, new ItemStack(Items.EMERALD)), z);
    }

    void magnetism() {
        player.setItemSlot(EquipmentSlot.CHEST, Game.stack("iron_chestplate", VpeEnchantments.MAGNETISM, 2));
        // The items are 7, 9 and 3 blocks south of the centre; the orb below is 7 blocks north.
        ItemEntity near = item(7.5), far = item(9.5), delayed = item(3.5);
        // A 40-tick pickup delay keeps this item still even though it is the nearest.
        delayed.setPickUpDelay(40);
        ExperienceOrb orb = drop(new ExperienceOrb(game.level, 0, 0, 0, 1), -6.5);
        // There is no pull after 3 ticks; it arrives on the fourth.
        game.tick(3);
        assertEquals(Vec3.ZERO, near.getDeltaMovement());
        game.tick(1);
        // The item's pull is 0.12 + 8/7 × 0.02 ≈ 0.1429, negative because it lies south; the orb's
        // is 0.10 + 8/7 × 0.015 ≈ 0.1171, pulling it north.
        assertEquals(-(0.12 + 8 / 7.0 * 0.02) * pull, near.getDeltaMovement().z, 1e-9);
        assertEquals((0.10 + 8 / 7.0 * 0.015) * pull, orb.getDeltaMovement().z, 1e-9);
        assertEquals(Vec3.ZERO, far.getDeltaMovement());
        assertEquals(Vec3.ZERO, delayed.getDeltaMovement());
    }

    // A gathering pickaxe pulls a drop 5 blocks off (on either side) but not one at far.
    void gathering(double near, double far) {
        player.setItemSlot(EquipmentSlot.MAINHAND, Game.stack("iron_pickaxe", VpeEnchantments.GATHERING, 2));
        ItemEntity pulled = item(near), beyond = item(far);
        game.tick(4);
        // The pull is 0.12 + 6/5 × 0.02 = 0.144 times pull, signed toward the centre: negative for
        // a drop at 5.5, positive at -4.5.
        assertEquals(-Math.signum(near) * (0.12 + 6 / 5.0 * 0.02) * pull, pulled.getDeltaMovement().z, 1e-9);
        assertEquals(Vec3.ZERO, beyond.getDeltaMovement());
    }

    @Test
    void silentRunningSilencesWhileRunningOnTheGroundOnly() {
        player.setItemSlot(EquipmentSlot.LEGS, Game.stack("iron_leggings", VpeEnchantments.SILENT_RUNNING, 1));
        // With 0.2 horizontal motion the wearer is silenced after a tick; with none the silence is
        // lifted again.
        player.setDeltaMovement(0.2, 0, 0);
        game.tick(1);
        assertTrue(player.isSilent());
        player.setDeltaMovement(Vec3.ZERO);
        game.tick(1);
        assertFalse(player.isSilent());
    }

    // Motion after one airborne tick from the same start, looking south and moving east.
    Vec3 fly(EquipmentSlot slot, ItemStack stack, float pitch, double dy) {
        player.setItemSlot(slot, stack);
        // Each call starts from the same place high at y 50, so results from different gear can be
        // compared.
        player.setPos(0.5, 50, 0.5);
        player.setXRot(pitch);
        // Fall flying is turned on only for the chest slot, where the elytra goes.
        player.setFallFlying(slot == EquipmentSlot.CHEST);
        player.setDeltaMovement(0.5, dy, 0);
        game.tick(1);
        return player.getDeltaMovement();
    }

    private Vec3 glide(ItemStack elytra, float pitch) {
        return fly(EquipmentSlot.CHEST, elytra, pitch, 0);
    }

    @Test
    void glideControlSteersAndLiftsAndDivePushesAlongALookingDownLook() {
        Vec3 plain = glide(new ItemStack(Items.ELYTRA), 0);
        Vec3 steered = glide(Game.stack("elytra", VpeEnchantments.GLIDE_CONTROL, 2), 0);
        // Glide Control 2 keeps 0.84 of the east motion, lifts by 0.005, and gives south motion of
        // 0.012 plus 0.16 of the plain east motion above 0.012.
        assertEquals(plain.x * 0.84, steered.x, 1e-6);
        assertEquals(plain.y + 0.005, steered.y, 1e-9);
        assertEquals(0.012 + 0.16 * (plain.x - 0.012), steered.z, 1e-6);

        ItemStack dive = Game.stack("elytra", VpeEnchantments.DIVE, 2);
        // When looking level, Dive changes nothing.
        assertEquals(plain, glide(dive, 0));
        Vec3 down = glide(new ItemStack(Items.ELYTRA), 45);
        Vec3 dived = glide(dive, 45).subtract(down);
        // At 45 degrees down, Dive adds 0.03 along the look: 0.03 × √0.5 ≈ 0.0212 downward and the
        // same southward.
        assertEquals(-0.03 * Math.sqrt(0.5), dived.y, 1e-9);
        assertEquals(0.03 * Math.sqrt(0.5), dived.z, 1e-9);
    }

    @Test
    void scopedMobGlowsAfterSixteenTicksThenWaitsOutTheCooldown() {
        ItemStack spyglass = Game.stack("spyglass", VpeEnchantments.MARK_TARGET, 1);
        player.setItemSlot(EquipmentSlot.MAINHAND, spyglass);
        // The zombie stands 8 blocks south, in the player's look.
        Mob zombie = game.zombie(0.5, 1, 8.5);
        player.gameMode.useItem(player, game.level, spyglass, InteractionHand.MAIN_HAND);
        // After 15 ticks of scoping there is no glow; the 16th tick applies it with glow ticks
        // left.
        game.tick(15);
        assertFalse(zombie.hasEffect(MobEffects.GLOWING));
        game.tick(1);
        assertEquals(glow, zombie.getEffect(MobEffects.GLOWING).getDuration());
        game.tick(glow);
        assertFalse(zombie.hasEffect(MobEffects.GLOWING));
        // Cooldown ends 100 ticks after the mark, then 16 more scoped ticks.
        game.tick(114 - glow);
        // By this check 130 ticks have passed since scoping began, so glowing returns on tick 131.
        assertFalse(zombie.hasEffect(MobEffects.GLOWING));
        game.tick(1);
        assertTrue(zombie.hasEffect(MobEffects.GLOWING));
    }
}
