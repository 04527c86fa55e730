/*
 * Replaces the use-duration value that bow item models read with the result of
 * VpeCommonEvents.adjustBowChargeTicks, so the bow's draw animation follows the adjusted charge
 * ticks.
 */
package com.talvoza.vanillaplusenchantments.mixin.client;

import com.talvoza.vanillaplusenchantments.event.VpeCommonEvents;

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
        // Only BowItem and its subclasses are changed; crossbows and other used items keep the
        // vanilla value.
        if (!(itemStack.getItem() instanceof BowItem)) {
            return;
        }

        cir.setReturnValue(VpeCommonEvents.adjustBowChargeTicks(owner, itemStack, cir.getReturnValueI()));
    }
}
