/*
 * Fabric tests of bow, crossbow and trident enchantments, reusing shoot and other helpers from the
 * NeoForge ranged tests. Each test has its own Fabric game. Helpers that need a clean world boot
 * another one, so rain, spawned zombies and explosions from one case do not reach the next.
 * Results are read from entity motion and health, from dropped items, and from the particles and
 * explosions the level records.
 */
package com.talvoza.vanillaplusenchantments;

import static com.talvoza.vanillaplusenchantments.RangedNeoForgeTest.shoot;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.talvoza.vanillaplusenchantments.registry.VpeEnchantments;

import java.util.List;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.projectile.arrow.AbstractArrow;
import net.minecraft.world.entity.projectile.arrow.Arrow;
import net.minecraft.world.entity.projectile.arrow.ThrownTrident;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

class RangedFabricTest {
    /**
     * Booted per test instance, so each test gets a new game.
     */
    private final Game game = Game.fabric();

    private static ThrownTrident throwTrident(Game game, float xRot, ItemStack trident) {
        ThrownTrident thrown = new ThrownTrident(game.level, game.player, trident);
        // Throws at the given pitch, yaw 0 and speed 2.5, with inaccuracy 1.0.
        thrown.shootFromRotation(game.player, xRot, 0.0F, 0.0F, 2.5F, 1.0F);
        game.level.addFreshEntity(thrown);
        return thrown;
    }

    /** The zombie's motion after a trident with Undertow hits it: the hit's knockback pushes 0.4 away, then the pull. */
    private static Vec3 undertow(boolean rain) {
        // A new game for each call keeps the rain setting of one case out of the other.
        Game game = Game.fabric();
        game.level.setRaining(rain);
        // Placed five blocks ahead along z, in the path of the flat throw.
        Mob zombie = game.zombie(0.5, 1.0, 5.5);
        throwTrident(game, 0.0F, Game.stack("trident", VpeEnchantments.UNDERTOW, 2));
        // Two ticks are enough for the trident to reach and hit the zombie.
        game.tick(2);
        return zombie.getDeltaMovement();
    }

    /** Arrow items dropped when a full-charge arrow from a Recovery bow hits a zombie in a new level. */
    private static long recovered(int level) {
        Game game = Game.fabric();
        game.zombie(0.5, 1.0, 6.5);
        shoot(game, Game.stack("bow", VpeEnchantments.RECOVERY, level), 20, 1);
        game.tick(3);
        // Counts only dropped arrow stacks of exactly one.
        return game.level.getAllEntities().stream().filter(e -> e instanceof ItemEntity item && item.getItem().is(Items.ARROW) && item.getItem().getCount() == 1).count();
    }

    @Test
    void quickdrawShootsWithThePowerOfThreeExtraTicksPerLevel() {
        // The mixin hands the vanilla power curve the adjusted ticks, so the shot speed is 3 times
        // the power for 11 ticks.
        assertEquals(3.0 * BowItem.getPowerForTime(11), RangedNeoForgeTest.quickdrawSpeed(game), 1e-6);
    }

    @Test
    void tailwindScalesAFullChargeArrowsGravity() {
        AbstractArrow arrow = shoot(game, Game.stack("bow", VpeEnchantments.TAILWIND, 2), 20, 1).get(0);
        game.tick(1);
        // Tailwind 2 keeps 0.48 of the 0.05 gravity, so one tick gives -0.024.
        assertEquals(-0.05 * 0.48, arrow.getDeltaMovement().y, 1e-9);
    }

    @Test
    void repeatingFireFiresLevelShotsPerTwentyTicksUntilTheAmmunitionRunsOut() {
        assertArrayEquals(new int[] {1, 1, 2, 3, 3}, RangedNeoForgeTest.repeatingFire(game));
        // Once the ammunition is gone the player stops using the crossbow.
        assertEquals(false, game.player.isUsingItem());
    }

    @Test
    void aimAssistTurnsTowardTheNearestTargetAndItsCritTrailBendsOnTheClient() {
        // This zombie is nearer: its distance squared from the origin is 73, against 122.25 for
        // the other one.
        Mob near = game.zombie(3.5, 1.0, 8.5);
        game.zombie(-3.5, 1.0, 10.5);
        ItemStack bow = Game.stack("bow", VpeEnchantments.AIM_ASSIST, 1);
        AbstractArrow arrow = shoot(game, bow, 20, 1).get(0);
        // The aim point is 0.975 above the target's feet.
        Vec3 toNear = near.position().add(0.0, 0.975, 0.0).subtract(arrow.position()).normalize();
        // Expected turn: 93% of the current direction plus 7% toward the target, renormalised and
        // scaled back to speed 3.
        Vec3 turned = arrow.getDeltaMovement().normalize().scale(0.93).add(toNear.scale(0.07)).normalize().scale(3.0);
        game.tick(1);
        // One tick of 0.99 drag applies after the turn.
        assertEquals(turned.x * 0.99, arrow.getDeltaMovement().x, 1e-9);

        // A client-side copy of the near target checks the crit trail against the same turn.
        ClientLevel client = new ClientLevel();
        Mob clientNear = new Mob(EntityType.ZOMBIE, client);
        clientNear.setPos(3.5, 1.0, 8.5);
        client.addFreshEntity(clientNear);
        Arrow clientArrow = new Arrow(client, game.player, new ItemStack(Items.ARROW), bow);
        clientArrow.setCritArrow(true);
        clientArrow.shootFromRotation(game.player, 0.0F, 0.0F, 0.0F, 3.0F, 1.0F);
        clientArrow.tick();
        // Particle 2 sits halfway along the turned step from x 0.5, and moves opposite to that
        // step.
        assertEquals(0.5 + turned.x / 2.0, client.particles.get(2).position().x, 1e-9);
        assertEquals(-turned.x, client.particles.get(2).speed().x, 1e-9);
    }

    @Test
    void repeatingFireArrowsShowNoParticlesWithinTwoBlocksOfTheShooter() {
        shoot(game, Game.stack("crossbow", VpeEnchantments.REPEATING_FIRE, 1), 0, 2);
        game.tick(1);
        // Two arrows near the shooter give only 2 particles, each a crit more than 2 blocks away
        // (distance squared over 4).
        assertEquals(2, game.level.particles.size());
        assertTrue(game.level.particles.stream().allMatch(p -> p.type() == ParticleTypes.CRIT && game.player.distanceToSqr(p.position().x, p.position().y, p.position().z) > 4.0));
    }

    @Test
    void recoveryDropsOneArrowWithItsChance() {
        // The level's random is seeded: its first roll, 0.7276, is under level 3's 0.9 but not level 2's 0.7.
        assertEquals(1, recovered(3));
        assertEquals(0, recovered(2));
    }

    @Test
    void impactShotExplodesWithoutBreakingBlocks() {
        game.zombie(0.5, 1.0, 6.5);
        shoot(game, Game.stack("bow", VpeEnchantments.IMPACT_SHOT, 2), 20, 1);
        game.tick(3);
        // Impact Shot 2 causes exactly one explosion, of power 3.25.
        assertEquals(List.of(3.25F), game.level.explosions.stream().map(Level.Explosion::power).toList());
        assertEquals(Level.ExplosionInteraction.NONE, game.level.explosions.get(0).interaction());
        assertEquals(false, game.level.explosions.get(0).fire());
    }

    @Test
    void undertowPullsTheTargetTowardTheOwnerMoreInRain() {
        // Dry: 0.4 knockback minus 0.18 per level gives 0.04; in rain, 0.28 per level gives -0.16,
        // which points toward the owner.
        assertEquals(0.4 - 0.18 * 2, undertow(false).z, 1e-6);
        assertEquals(0.4 - 0.28 * 2, undertow(true).z, 1e-6);
    }

    @Test
    void backwashHurtsWhatTheReturningTridentPassesOncePerTenTicks() {
        ItemStack trident = Game.stack("trident", VpeEnchantments.BACKWASH, 2);
        trident.enchant(Game.holder(ThrownTrident.LOYALTY), 3);
        // Backwash counts its 10 ticks from game time 0, so the world runs a little first.
        game.tick(10);
        ThrownTrident thrown = throwTrident(game, 30.0F, trident);
        game.tick(2);
        // Thrown at pitch 30, the trident lands in the floor within 2 ticks.
        assertTrue(thrown.isInGround());
        // The zombie stands where the trident landed, so Loyalty brings the trident back through
        // it.
        Mob zombie = game.zombie(thrown.getX(), 1.0, thrown.getZ());
        game.tick(5);
        // Over these 5 ticks only one 5-point Backwash hit lands.
        assertEquals(20.0F - 5.0F, zombie.getHealth());
    }

    @Test
    void ruptureExplodesOnEntityAndBlockHitsAndRemovesTheTrident() {
        game.zombie(0.5, 1.0, 5.5);
        for (float xRot : new float[] {0.0F, 30.0F}) {
            // The flat throw hits the zombie in the test's game; the pitched throw uses a new game
            // with no zombie, so it hits the floor.
            Game g = xRot == 0.0F ? game : Game.fabric();
            ThrownTrident thrown = throwTrident(g, xRot, Game.stack("trident", VpeEnchantments.CURSE_OF_RUPTURE, 1));
            g.tick(2);
            assertTrue(thrown.isRemoved());
            // Both cases give a power-6 explosion with fire.
            assertEquals(6.0F, g.level.explosions.get(0).power());
            assertTrue(g.level.explosions.get(0).fire());
        }
    }
}
