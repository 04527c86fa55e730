/*
 * Stateless helpers that the arrow hooks call to apply bow and crossbow enchantments: a
 * full-charge test, trail-particle suppression and bending, on-hit recovery drops and explosions,
 * and per-tick homing. Each strength comes from VpeEnchantments.level on a weapon stack, usually
 * arrow.getWeaponItem(). Homing finds a target with findHomingTarget, then blends the velocity
 * toward it. The particle rewrite redraws each crit particle along the current velocity so the
 * trail follows the curve.
 */
package com.talvoza.vanillaplusenchantments.event;

import com.talvoza.vanillaplusenchantments.registry.VpeEnchantments;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.projectile.arrow.AbstractArrow;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.CrossbowItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public final class VpeProjectileEvents {
    /**
     * 2.95 squared, so a bow arrow counts as fully drawn at a speed of at least 2.95 blocks per
     * tick.
     */
    private static final double FULL_DRAW_BOW_SPEED_SQR = 8.7025D;
    /**
     * 2 squared: particles within 2 blocks of the owner's position.
     */
    private static final double REPEATING_FIRE_PARTICLE_SUPPRESS_RADIUS_SQR = 4.0D;

    private VpeProjectileEvents() {
    }

    /**
     * Crossbows always count as full charge. Bows are judged by the arrow's current speed, so a
     * later call in flight can return false. Empty or other weapons return false.
     */
    public static boolean isFullChargeRangedShot(AbstractArrow arrow, ItemStack weapon) {
        if (weapon.isEmpty()) {
            return false;
        }
        if (weapon.getItem() instanceof CrossbowItem) {
            return true;
        }
        if (!(weapon.getItem() instanceof BowItem)) {
            return false;
        }
        return arrow.getDeltaMovement().lengthSqr() >= FULL_DRAW_BOW_SPEED_SQR;
    }

    /**
     * True only when the weapon has Repeating Fire, the arrow has an owner, and the particle is
     * within 2 blocks of that owner.
     */
    public static boolean shouldSuppressRepeatingFireParticle(AbstractArrow arrow, double x, double y, double z) {
        ItemStack weapon = arrow.getWeaponItem();
        if (weapon == null || weapon.isEmpty() || VpeEnchantments.level(arrow.level().registryAccess(), weapon, VpeEnchantments.REPEATING_FIRE) <= 0) {
            return false;
        }
        Entity owner = arrow.getOwner();
        if (owner == null) {
            return false;
        }
        return owner.distanceToSqr(x, y, z) <= REPEATING_FIRE_PARTICLE_SUPPRESS_RADIUS_SQR;
    }

    /**
     * Server only. Recovery and Impact Shot roll independently, so one hit can both drop an arrow
     * and explode. Recovery chance is 0.30 + 0.20 per level, capped at 0.95: level 1 gives 0.50,
     * level 3 gives 0.90, and level 4 hits the cap.
     */
    public static void applyArrowHitEffects(AbstractArrow arrow, Vec3 position, boolean allowRecoveryDrop) {
        if (arrow.level().isClientSide()) {
            return;
        }

        ItemStack weapon = arrow.getWeaponItem();
        if (weapon == null || weapon.isEmpty()) {
            return;
        }

        int recoveryLevel = VpeEnchantments.level(arrow.level().registryAccess(), weapon, VpeEnchantments.RECOVERY);
        if (recoveryLevel > 0 && allowRecoveryDrop) {
            float chance = Math.min(0.95F, 0.30F + recoveryLevel * 0.20F);
            if (arrow.level().getRandom().nextFloat() < chance) {
                // Drops one item copied from the pickup stack at the hit position. An empty pickup
                // stack drops nothing.
                ItemStack recovered = arrow.getPickupItemStackOrigin().copy();
                if (!recovered.isEmpty()) {
                    arrow.level().addFreshEntity(new ItemEntity(arrow.level(), position.x, position.y, position.z, recovered.copyWithCount(1)));
                }
            }
        }

        int impactShotLevel = VpeEnchantments.level(arrow.level().registryAccess(), weapon, VpeEnchantments.IMPACT_SHOT);
        if (impactShotLevel > 0) {
            // Level 1 gives power 2.5 and level 2 gives 3.25. Interaction NONE leaves blocks
            // intact, and no fire is set.
            float power = 1.75F + impactShotLevel * 0.75F;
            arrow.level().explode(arrow, position.x, position.y, position.z, power, false, Level.ExplosionInteraction.NONE);
        }
    }

    /**
     * Runs only for full-charge shots moving faster than 0.1 per tick. The level comes from the
     * arrow's own weapon. The new direction is (1 − s)·current + s·toTarget, renormalised and
     * rescaled to the old speed, so homing turns the arrow without changing its speed.
     */
    public static void applyAimAssistHoming(AbstractArrow arrow, boolean isFullChargeShot) {
        if (!isFullChargeShot) return;
        Vec3 velocity = arrow.getDeltaMovement();
        if (velocity.lengthSqr() < 0.01D) return;
        ItemStack weapon = arrow.getWeaponItem();
        if (weapon == null || weapon.isEmpty()) {
            return;
        }
        int level = VpeEnchantments.level(arrow.level().registryAccess(), weapon, VpeEnchantments.AIM_ASSIST);
        if (level <= 0) {
            return;
        }
        double range = aimAssistRange(level);
        Entity owner = arrow.getOwner();
        LivingEntity target = findHomingTarget(arrow, owner, velocity.normalize(), range);
        if (target == null) return;

        Vec3 targetCenter = target.position().add(0.0D, target.getBbHeight() * 0.5D, 0.0D);
        Vec3 toTarget = targetCenter.subtract(arrow.position()).normalize();
        double speed = velocity.length();
        double strength = aimAssistStrength(level);

        Vec3 currentDir = velocity.normalize();
        Vec3 newDir = currentDir.scale(1.0D - strength).add(toTarget.scale(strength)).normalize();
        arrow.setDeltaMovement(newDir.scale(speed));
    }

    /**
     * Checks the arrow's weapon, then the owner's main hand, then the off hand. The first bow or
     * crossbow with Aim Assist wins. Returns EMPTY otherwise.
     */
    public static ItemStack aimAssistWeapon(AbstractArrow arrow) {
        ItemStack weapon = arrow.getWeaponItem();
        if (hasAimAssist(arrow, weapon)) {
            return weapon;
        }

        if (arrow.getOwner() instanceof LivingEntity owner) {
            ItemStack mainHand = owner.getMainHandItem();
            if (hasAimAssist(arrow, mainHand)) {
                return mainHand;
            }
            ItemStack offHand = owner.getOffhandItem();
            if (hasAimAssist(arrow, offHand)) {
                return offHand;
            }
        }

        return ItemStack.EMPTY;
    }

    public static boolean shouldApplyAimAssist(AbstractArrow arrow) {
        return !aimAssistWeapon(arrow).isEmpty();
    }

    /**
     * Crit speeds have the form (−dx, −dy + 0.2, −dz), the form written back below, so inverting
     * them recovers the old movement. The particle's offset along it gives a step that is
     * reapplied to the current velocity. For example, a particle halfway along the old movement
     * gets step 0.5. Other particles, client-less cases and arrows without Aim Assist pass through
     * unchanged.
     */
    public static void addAimAssistParticle(AbstractArrow arrow, Level level, ParticleOptions particle, double x, double y, double z, double xSpeed, double ySpeed, double zSpeed) {
        if (particle == ParticleTypes.CRIT
            && arrow.level().isClientSide()
            && shouldApplyAimAssist(arrow)) {
            Vec3 originalPosition = arrow.position();
            Vec3 oldMovement = new Vec3(-xSpeed, 0.2D - ySpeed, -zSpeed);
            Vec3 newMovement = arrow.getDeltaMovement();
            double step = particleStep(originalPosition, new Vec3(x, y, z), oldMovement);
            Vec3 curvedPosition = originalPosition.add(newMovement.scale(step));
            level.addParticle(particle, curvedPosition.x, curvedPosition.y, curvedPosition.z, -newMovement.x, -newMovement.y + 0.2D, -newMovement.z);
            return;
        }

        level.addParticle(particle, x, y, z, xSpeed, ySpeed, zSpeed);
    }

    /**
     * 11 blocks at level 1, plus 3 per level.
     */
    public static double aimAssistRange(int level) {
        return 8.0D + level * 3.0D;
    }

    /**
     * 0.07 at level 1 and 0.095 at level 2, capped at 0.18 from level 6.
     */
    public static double aimAssistStrength(int level) {
        return Math.min(0.18D, 0.045D + level * 0.025D);
    }

    private static boolean hasAimAssist(AbstractArrow arrow, ItemStack stack) {
        if (stack == null || stack.isEmpty()) {
            return false;
        }
        Item item = stack.getItem();
        if (!(item instanceof BowItem) && !(item instanceof CrossbowItem)) {
            return false;
        }
        return VpeEnchantments.level(arrow.level().registryAccess(), stack, VpeEnchantments.AIM_ASSIST) > 0;
    }

    /**
     * Fraction of the offset along movement, clamped to [0, 0.75]. A near-zero movement returns 0
     * instead of dividing by it.
     */
    private static double particleStep(Vec3 origin, Vec3 particlePosition, Vec3 movement) {
        double lengthSqr = movement.lengthSqr();
        if (lengthSqr < 1.0E-7D) return 0.0D;
        return Math.max(0.0D, Math.min(0.75D, particlePosition.subtract(origin).dot(movement) / lengthSqr));
    }

    /**
     * Nearest living non-owner whose centre is strictly within range and within about 72 degrees
     * of the flight direction (dot ≥ 0.3). The box query is roughly a cube, and the distance check
     * trims it to a sphere. On a tie the first candidate found is kept.
     */
    private static LivingEntity findHomingTarget(AbstractArrow arrow, Entity owner, Vec3 arrowDir, double range) {
        LivingEntity best = null;
        double bestDistSqr = range * range;

        for (LivingEntity candidate : arrow.level().getEntitiesOfClass(
            LivingEntity.class,
            arrow.getBoundingBox().inflate(range),
            e -> e.isAlive() && e != owner)) {
            Vec3 toCandidate = candidate.position().add(0.0D, candidate.getBbHeight() * 0.5D, 0.0D)
                .subtract(arrow.position());
            double dot = arrowDir.dot(toCandidate.normalize());
            if (dot < 0.3D) continue; // not in roughly forward direction

            double distSqr = toCandidate.lengthSqr();
            if (distSqr < bestDistSqr) {
                bestDistSqr = distSqr;
                best = candidate;
            }
        }
        return best;
    }
}
