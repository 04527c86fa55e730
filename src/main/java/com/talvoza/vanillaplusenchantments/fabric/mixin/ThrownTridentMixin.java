/*
 * Hooks three points in a thrown trident's life and forwards each one to VpeGameplayEvents: after
 * it hits an entity, after vanilla applies enchantment effects for a block hit, and at the end of
 * each tick. Each injection sits at TAIL, so vanilla's own handling of that step has already run
 * before the mod's effect is applied.
 */
package com.talvoza.vanillaplusenchantments.fabric.mixin;

import com.talvoza.vanillaplusenchantments.event.VpeGameplayEvents;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.projectile.arrow.ThrownTrident;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ThrownTrident.class)
public abstract class ThrownTridentMixin {
    @Inject(method = "onHitEntity", at = @At("TAIL"))
    private void vpe$applyTridentEntityHitEffects(EntityHitResult hitResult, CallbackInfo ci) {
        // The cast through Object is the usual mixin way to reach the target ThrownTrident from
        // inside the mixin class.
        VpeGameplayEvents.applyTridentEntityHit((ThrownTrident) (Object) this, hitResult);
    }

    @Inject(method = "hitBlockEnchantmentEffects", at = @At("TAIL"))
    private void vpe$applyTridentBlockHitEffects(ServerLevel level, BlockHitResult hitResult, ItemStack stack, CallbackInfo ci) {
        VpeGameplayEvents.applyTridentBlockHit((ThrownTrident) (Object) this);
    }

    @Inject(method = "tick", at = @At("TAIL"))
    private void vpe$applyBackwash(CallbackInfo ci) {
        VpeGameplayEvents.applyBackwash((ThrownTrident) (Object) this);
    }
}
