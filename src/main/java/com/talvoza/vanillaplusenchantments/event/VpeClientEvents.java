/*
 * Client-side helpers that read enchantment levels from the player's gear to drive vision, camera
 * and overlay effects. Night vision comes from a helmet with NIGHT_SIGHT or from a spyglass with
 * NIGHT_SCOPE that is being scoped through, and FAR_FOCUS narrows the field of view while scoping.
 * The trajectory preview resolves the active bow or crossbow and derives a launch speed. It then
 * marks an aim-assist target and steps a simulated projectile tick by tick, drawing gizmo lines
 * until the path hits a block. A separate hook plays the item-activation animation for an armor
 * piece that carries CURSE_OF_UNDYING. Only constants are kept; no state survives between calls.
 */
package com.talvoza.vanillaplusenchantments.event;

import com.talvoza.vanillaplusenchantments.registry.VpeEnchantments;
import com.talvoza.vanillaplusenchantments.registry.VpeItemTags;

import net.minecraft.client.Minecraft;
import net.minecraft.core.component.DataComponents;
import net.minecraft.gizmos.Gizmos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.CrossbowItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.ChargedProjectiles;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public final class VpeClientEvents {
    /**
     * Each simulated tick first multiplies velocity by TRAJECTORY_DRAG and then subtracts
     * TRAJECTORY_GRAVITY (scaled by Tailwind) from the vertical component.
     */
    private static final double TRAJECTORY_GRAVITY = 0.05;
    private static final double TRAJECTORY_DRAG = 0.99;
    private static final int TRAJECTORY_LINE_COLOR = 0xB040D8FF;
    private static final int AIM_ASSIST_TARGET_COLOR = 0xFFFF3030;
    private static final float TRAJECTORY_LINE_WIDTH = 3.1F;
    private static final float AIM_ASSIST_TARGET_LINE_WIDTH = 2.5F;
    /**
     * World up axis, used in cross products to orient the target marker toward the viewer.
     */
    private static final Vec3 UP = new Vec3(0.0, 1.0, 0.0);

    private VpeClientEvents() {
    }

    /**
     * A NIGHT_SIGHT helmet at any level is enough on its own. Otherwise the player must be
     * scoping, and the item in use must be in the spyglass tag and carry NIGHT_SCOPE. Non-player
     * entities always get false.
     */
    public static boolean hasNightVisionSupport(LivingEntity entity) {
        if (!(entity instanceof Player player)) {
            return false;
        }

        if (VpeEnchantments.level(player.registryAccess(), player.getItemBySlot(EquipmentSlot.HEAD), VpeEnchantments.NIGHT_SIGHT) > 0) {
            return true;
        }

        if (!player.isScoping()) {
            return false;
        }

        ItemStack spyglass = player.getUseItem();
        return spyglass.is(VpeItemTags.SPYGLASSES)
                && VpeEnchantments.level(player.registryAccess(), spyglass, VpeEnchantments.NIGHT_SCOPE) > 0;
    }

    /**
     * FAR_FOCUS multiplies the field of view by 1 - 0.2 per level, floored at 0.4. Level 1 gives
     * 0.8 and level 3 gives 0.4. Level 4 would compute 0.2 but is clamped to 0.4, so levels above
     * 3 narrow no further. Without scoping, without a tagged spyglass or with no enchantment, fov
     * is returned unchanged.
     */
    public static float applyFarFocusFov(Entity entity, float fov) {
        if (!(entity instanceof Player player) || !player.isScoping()) {
            return fov;
        }

        ItemStack spyglass = player.getUseItem();
        if (!spyglass.is(VpeItemTags.SPYGLASSES)) {
            return fov;
        }

        int level = VpeEnchantments.level(player.registryAccess(), spyglass, VpeEnchantments.FAR_FOCUS);
        if (level <= 0) {
            return fov;
        }

        return fov * Math.max(0.4F, 1.0F - level * 0.2F);
    }

    /**
     * Runs only on the client side and only with a usable weapon. A speed of 0.1 or less, such as
     * a bow drawn too briefly, draws nothing at all. The aim-assist marker is drawn before the
     * TRAJECTORY check, so it appears even when the weapon has no Trajectory enchantment.
     */
    public static void addTrajectoryGizmos(Player player) {
        if (player == null || !player.level().isClientSide()) {
            return;
        }

        AimAssistContext context = aimAssistContext(player);
        if (context == null) {
            return;
        }

        double speed = trajectorySpeed(player, context.weapon());
        if (speed <= 0.1) {
            return;
        }

        Vec3 direction = player.getLookAngle().normalize();
        // The path starts 0.1 blocks in front of the eyes along the normalized look direction.
        Vec3 position = player.getEyePosition().add(direction.scale(0.1));
        Vec3 velocity = direction.scale(speed);
        int aimAssistLevel = VpeEnchantments.level(player.registryAccess(), context.weapon(), VpeEnchantments.AIM_ASSIST);
        if (aimAssistLevel > 0) {
            // The marker target is searched from the start point along the look direction, not
            // along the bent simulated path.
            LivingEntity target = findPredictedHomingTarget(player, position, direction, VpeProjectileEvents.aimAssistRange(aimAssistLevel));
            if (target != null) {
                addAimAssistTargetMarker(player, target);
            }
        }

        int level = VpeEnchantments.level(player.registryAccess(), context.weapon(), VpeEnchantments.TRAJECTORY);
        if (level <= 0) {
            return;
        }

        // Trajectory level 1 simulates 32 ticks and level 3 simulates 48; the 80-tick cap is
        // reached at level 7 (24 + 7 × 8).
        int simulationTicks = Math.min(80, 24 + level * 8);
        double gravity = TRAJECTORY_GRAVITY * tailwindGravityScale(player, context.weapon());
        for (int tick = 0; tick < simulationTicks; tick++) {
            // Aim assist bends the velocity toward the nearest target ahead before each move, so
            // the drawn path curves the way homing would.
            velocity = applyPredictedAimAssist(player, position, velocity, aimAssistLevel);
            Vec3 nextPosition = position.add(velocity);
            // Only block colliders stop the path. Fluids are ignored and entities are not tested,
            // so the line passes through water and mobs.
            var hitResult = player.level().clip(new ClipContext(
                    position,
                    nextPosition,
                    ClipContext.Block.COLLIDER,
                    ClipContext.Fluid.NONE,
                    player
            ));

            // A segment that hits a block is cut at the hit point, and the loop then ends after
            // drawing it.
            Vec3 end = hitResult.getType() == HitResult.Type.MISS ? nextPosition : hitResult.getLocation();
            Gizmos.line(position, end, TRAJECTORY_LINE_COLOR, TRAJECTORY_LINE_WIDTH).setAlwaysOnTop();
            if (hitResult.getType() != HitResult.Type.MISS) {
                return;
            }

            position = nextPosition;
            // Drag is applied before gravity is added, so the gravity of this tick is not reduced
            // by this tick's drag.
            velocity = velocity.scale(TRAJECTORY_DRAG).add(0.0, -gravity, 0.0);
        }
    }

    /**
     * For the undying event id this returns true even when no cursed armor is found, so the event
     * counts as handled. Any other id returns false. A copy of the stack is passed to the
     * animation so that it does not hold the equipped stack itself.
     */
    public static boolean showUndyingCurseItemActivation(LivingEntity entity, byte eventId) {
        if (eventId != VpeGameplayEvents.UNDYING_CURSE_ITEM_ACTIVATION_EVENT) {
            return false;
        }

        ItemStack stack = undyingCurseStack(entity);
        if (!stack.isEmpty()) {
            Minecraft.getInstance().gameRenderer.displayItemActivation(stack.copy());
        }

        return true;
    }

    /**
     * Armor slots are checked in the order chest, head, legs, feet. The first non-empty piece with
     * CURSE_OF_UNDYING wins, and ItemStack.EMPTY is returned when none has it.
     */
    private static ItemStack undyingCurseStack(LivingEntity entity) {
        EquipmentSlot[] order = {
                EquipmentSlot.CHEST,
                EquipmentSlot.HEAD,
                EquipmentSlot.LEGS,
                EquipmentSlot.FEET
        };

        for (EquipmentSlot slot : order) {
            ItemStack stack = entity.getItemBySlot(slot);
            if (!stack.isEmpty()
                    && VpeEnchantments.level(entity.registryAccess(), stack, VpeEnchantments.CURSE_OF_UNDYING) > 0) {
                return stack;
            }
        }

        return ItemStack.EMPTY;
    }

    /**
     * A bow or crossbow currently being used takes priority. Otherwise a charged crossbow in the
     * main hand is chosen, then one in the off hand. Null means there is no weapon to preview.
     */
    private static AimAssistContext aimAssistContext(Player player) {
        if (player.isUsingItem()) {
            ItemStack useItem = player.getUseItem();
            if (useItem.getItem() instanceof BowItem || useItem.getItem() instanceof CrossbowItem) {
                return new AimAssistContext(useItem, player.getUsedItemHand());
            }
        }

        ItemStack mainHand = player.getMainHandItem();
        if (mainHand.getItem() instanceof CrossbowItem && CrossbowItem.isCharged(mainHand)) {
            return new AimAssistContext(mainHand, InteractionHand.MAIN_HAND);
        }

        ItemStack offHand = player.getOffhandItem();
        if (offHand.getItem() instanceof CrossbowItem && CrossbowItem.isCharged(offHand)) {
            return new AimAssistContext(offHand, InteractionHand.OFF_HAND);
        }

        return null;
    }

    /**
     * With Tailwind level t the scale is max(0.36, 0.72 - 0.12 × t). Level 1 gives 0.6, level 2
     * gives 0.48, and level 3 or higher gives 0.36. Without Tailwind, gravity is unscaled at 1.0.
     */
    private static double tailwindGravityScale(Player player, ItemStack weapon) {
        int tailwindLevel = VpeEnchantments.level(player.registryAccess(), weapon, VpeEnchantments.TAILWIND);
        if (tailwindLevel <= 0) {
            return 1.0;
        }

        int trajectoryLevel = 1 + tailwindLevel;
        return Math.max(0.36, 0.72 - (trajectoryLevel - 1) * 0.12);
    }

    private static double trajectorySpeed(Player player, ItemStack weapon) {
        if (weapon.getItem() instanceof BowItem) {
            if (!player.isUsingItem()) {
                return 0.0;
            }
            // Draw time is the item's use duration minus the remaining use ticks. QUICKDRAW adds 3
            // ticks per level, and the sum is capped at 20 before conversion to bow power.
            int timeHeld = weapon.getUseDuration(player) - player.getUseItemRemainingTicks();
            int quickdraw = VpeEnchantments.level(player.registryAccess(), weapon, VpeEnchantments.QUICKDRAW);
            timeHeld = Math.min(20, timeHeld + quickdraw * 3);
            float power = BowItem.getPowerForTime(timeHeld);
            // Power below 0.1 counts as no shot. Otherwise speed is power × 3, so a full draw with
            // power 1.0 gives 3.0.
            return power < 0.1F ? 0.0 : power * 3.0;
        }

        if (weapon.getItem() instanceof CrossbowItem) {
            ChargedProjectiles chargedProjectiles = weapon.getOrDefault(DataComponents.CHARGED_PROJECTILES, ChargedProjectiles.EMPTY);
            // A crossbow loaded with a firework rocket is previewed at 1.6 and any other charge at
            // 3.15.
            return chargedProjectiles.contains(Items.FIREWORK_ROCKET) ? 1.6 : 3.15;
        }

        return 0.0;
    }

    private static Vec3 applyPredictedAimAssist(Player player, Vec3 position, Vec3 velocity, int level) {
        // A squared speed below 0.01 means a speed under 0.1, too small to take a stable direction
        // from, so the velocity is left unchanged.
        if (level <= 0 || velocity.lengthSqr() < 1.0E-2) {
            return velocity;
        }

        LivingEntity target = findPredictedHomingTarget(player, position, velocity.normalize(), VpeProjectileEvents.aimAssistRange(level));
        if (target == null) {
            return velocity;
        }

        // The steering aims at the vertical middle of the target's bounding box.
        Vec3 targetCenter = target.position().add(0.0, target.getBbHeight() * 0.5, 0.0);
        Vec3 toTarget = targetCenter.subtract(position).normalize();
        double speed = velocity.length();
        double strength = VpeProjectileEvents.aimAssistStrength(level);
        // The current direction and the direction to the target are blended by strength and
        // renormalized, and the original speed is kept. With a strength of 0.5, the new heading is
        // halfway between the two before renormalizing.
        Vec3 newDir = velocity.normalize().scale(1.0 - strength).add(toTarget.scale(strength)).normalize();
        return newDir.scale(speed);
    }

    /**
     * The search box is the player's bounding box moved to the given position and inflated by
     * range on every side. Only living, non-player candidates whose center lies within about 72
     * degrees of direction (dot of 0.3 or more) are considered. The nearest one by squared
     * distance wins, and it must be strictly closer than range. On equal distances the candidate
     * found first is kept.
     */
    private static LivingEntity findPredictedHomingTarget(Player player, Vec3 position, Vec3 direction, double range) {
        LivingEntity best = null;
        double bestDistSqr = range * range;

        for (LivingEntity candidate : player.level().getEntitiesOfClass(
                LivingEntity.class,
                player.getBoundingBox().move(position.subtract(player.position())).inflate(range),
                entity -> entity.isAlive() && entity != player
        )) {
            Vec3 toCandidate = candidate.position().add(0.0, candidate.getBbHeight() * 0.5, 0.0).subtract(position);
            double dot = direction.dot(toCandidate.normalize());
            if (dot < 0.3) {
                continue;
            }

            double distSqr = toCandidate.lengthSqr();
            if (distSqr < bestDistSqr) {
                bestDistSqr = distSqr;
                best = candidate;
            }
        }

        return best;
    }

    /**
     * Draws a downward-pointing triangle 0.55 blocks above the target's head, turned to face the
     * player's eyes. Its tip is 0.28 below the center, and its two upper corners sit 0.22 above
     * and 0.30 to either side.
     */
    private static void addAimAssistTargetMarker(Player player, LivingEntity target) {
        Vec3 center = target.position().add(0.0, target.getBbHeight() + 0.55, 0.0);
        Vec3 toPlayer = player.getEyePosition().subtract(center);
        // When the eyes coincide with the marker center, the reversed look direction stands in for
        // the direction toward the player.
        if (toPlayer.lengthSqr() < 1.0E-4) {
            toPlayer = player.getLookAngle().reverse();
        } else {
            toPlayer = toPlayer.normalize();
        }

        Vec3 right = toPlayer.cross(UP);
        // When the view axis is nearly vertical, its cross product with UP is near zero, so the
        // world x axis is used as the sideways direction instead.
        if (right.lengthSqr() < 1.0E-4) {
            right = new Vec3(1.0, 0.0, 0.0);
        } else {
            right = right.normalize();
        }

        Vec3 up = right.cross(toPlayer).normalize();
        Vec3 point = center.add(up.scale(-0.28));
        Vec3 left = center.add(up.scale(0.22)).add(right.scale(-0.30));
        Vec3 rightPoint = center.add(up.scale(0.22)).add(right.scale(0.30));
        Gizmos.line(point, left, AIM_ASSIST_TARGET_COLOR, AIM_ASSIST_TARGET_LINE_WIDTH).setAlwaysOnTop();
        Gizmos.line(left, rightPoint, AIM_ASSIST_TARGET_COLOR, AIM_ASSIST_TARGET_LINE_WIDTH).setAlwaysOnTop();
        Gizmos.line(rightPoint, point, AIM_ASSIST_TARGET_COLOR, AIM_ASSIST_TARGET_LINE_WIDTH).setAlwaysOnTop();
    }

    /**
     * Pairs the chosen weapon stack with the hand it was found in.
     */
    private record AimAssistContext(ItemStack weapon, InteractionHand hand) {
    }
}
