/*
 * Keeps the bow's drawn-model stages in line with the mod's charge time. It does this by passing
 * the use duration vanilla computes for a bow through VpeFabricEvents.adjustBowChargeTicks and
 * returning that result instead.
 */
package com.talvoza.vanillaplusenchantments.fabric.mixin.client;

import com.talvoza.vanillaplusenchantments.fabric.event.VpeFabricEvents;

import net.minecraft.client.renderer.item.properties.numeric.UseDuration;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(UseDuration.class)
public abstract class UseDurationMixin {
    @Inject(method = "useDuration", at = @At("RETURN"), cancellable = true)
    private static void vpe$applyQuickdrawToBowAnimation(ItemStack itemStack, LivingEntity owner, CallbackInfoReturnable<Integer> cir) {
        // Only BowItem stacks are adjusted; every other item keeps vanilla's duration.
        if (itemStack.getItem() instanceof BowItem) {
            cir.setReturnValue(VpeFabricEvents.adjustBowChargeTicks(owner, itemStack, cir.getReturnValue()));
        }
    }
}
