/*
 * Hooks AbstractArrow so the VpeProjectileEvents helpers act during flight and on impact. Particle
 * calls in tick are filtered for Repeating Fire and bent for Aim Assist. Tailwind scales down
 * gravity for plain Arrow instances on the server. Aim Assist steers at the head of tick, and hits
 * forward to VpeFabricEvents.onArrowHit. The per-arrow fields cache the full-charge verdict,
 * because that test reads the current speed and must be fixed at its first evaluation.
 */
package com.talvoza.vanillaplusenchantments.fabric.mixin;

import com.talvoza.vanillaplusenchantments.event.VpeProjectileEvents;
import com.talvoza.vanillaplusenchantments.fabric.event.VpeFabricEvents;
import com.talvoza.vanillaplusenchantments.registry.VpeEnchantments;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.world.entity.projectile.arrow.AbstractArrow;
import net.minecraft.world.entity.projectile.arrow.Arrow;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(AbstractArrow.class)
public abstract class AbstractArrowMixin {
    /**
     * Set once this arrow's Tailwind full-charge test has run; the next field holds the result.
     */
    @Unique
    private boolean vpe$tailwindBoostResolved;
    @Unique
    private boolean vpe$tailwindBoostedShot;
    /**
     * Same pair for Aim Assist, filled on the first tick an Aim Assist weapon is found.
     */
    @Unique
    private boolean vpe$aimAssistResolved;
    @Unique
    private boolean vpe$aimAssistFullCharge;

    /**
     * Replaces every addParticle call in tick. Repeating Fire particles near the owner are
     * dropped; the rest go through addAimAssistParticle.
     */
    @Redirect(
        method = "tick",
        at = @At(
            value = "INVOKE",
            target = "Lnet/minecraft/world/level/Level;addParticle(Lnet/minecraft/core/particles/ParticleOptions;DDDDDD)V"
        )
    )
    private void vpe$suppressNearbyRepeatingFireParticles(Level level, ParticleOptions particle, double x, double y, double z, double xSpeed, double ySpeed, double zSpeed) {
        AbstractArrow arrow = (AbstractArrow) (Object) this;
        if (!VpeProjectileEvents.shouldSuppressRepeatingFireParticle(arrow, x, y, z)) {
            VpeProjectileEvents.addAimAssistParticle(arrow, level, particle, x, y, z, xSpeed, ySpeed, zSpeed);
        }
    }

    /**
     * Tailwind 1 scales gravity to 0.60 and Tailwind 2 to 0.48. Tailwind 3 and above hit the 0.36
     * floor. Gravity is unchanged on the client and for non-Arrow projectiles.
     */
    @Inject(method = "getDefaultGravity", at = @At("RETURN"), cancellable = true)
    private void vpe$flattenTailwindTrajectory(CallbackInfoReturnable<Double> cir) {
        AbstractArrow arrow = (AbstractArrow) (Object) this;
        if (!((Object) this instanceof Arrow) || arrow.level().isClientSide()) {
            return;
        }

        int tailwind = tailwindLevel(arrow);
        if (tailwind <= 0) {
            return;
        }

        int trajectoryLevel = 1 + tailwind;
        double gravityScale = Math.max(0.36D, 0.72D - (trajectoryLevel - 1) * 0.12D);
        cir.setReturnValue(cir.getReturnValueD() * gravityScale);
    }

    @Unique
    private static int tailwindLevel(AbstractArrow arrow) {
        ItemStack weapon = arrow.getWeaponItem();
        if (weapon == null || weapon.isEmpty()) {
            return 0;
        }

        // The method is static, so it reaches the unique fields through this cast of the given
        // arrow.
        AbstractArrowMixin self = (AbstractArrowMixin) (Object) arrow;
        if (!self.vpe$tailwindBoostResolved) {
            self.vpe$tailwindBoostedShot = VpeProjectileEvents.isFullChargeRangedShot(arrow, weapon);
            self.vpe$tailwindBoostResolved = true;
        }

        if (!self.vpe$tailwindBoostedShot) {
            return 0;
        }

        return VpeEnchantments.level(arrow.level().registryAccess(), weapon, VpeEnchantments.TAILWIND);
    }

    /**
     * There is no side check here, so steering runs on both client and server.
     */
    @Inject(method = "tick", at = @At("HEAD"))
    private void vpe$applyAimAssistHoming(CallbackInfo ci) {
        AbstractArrow arrow = (AbstractArrow) (Object) this;
        if (!(arrow instanceof Arrow)) return;
        ItemStack weapon = VpeProjectileEvents.aimAssistWeapon(arrow);
        if (weapon == null || weapon.isEmpty()) return;
        if (!vpe$aimAssistResolved) {
            vpe$aimAssistFullCharge = VpeProjectileEvents.isFullChargeRangedShot(arrow, weapon);
            vpe$aimAssistResolved = true;
        }
        VpeProjectileEvents.applyAimAssistHoming(arrow, vpe$aimAssistFullCharge);
    }

    /**
     * Entity hits pass true and block hits pass false as the third argument.
     */
    @Inject(method = "onHitEntity", at = @At("TAIL"))
    private void vpe$applyArrowHitEffects(EntityHitResult hitResult, CallbackInfo ci) {
        VpeFabricEvents.onArrowHit((AbstractArrow) (Object) this, hitResult.getLocation(), true);
    }

    @Inject(method = "onHitBlock", at = @At("TAIL"))
    private void vpe$applyArrowBlockEffects(BlockHitResult hitResult, CallbackInfo ci) {
        VpeFabricEvents.onArrowHit((AbstractArrow) (Object) this, hitResult.getLocation(), false);
    }
}
