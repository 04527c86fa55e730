/*
 * Replaces the charge time that the vanilla bow release passes to its power calculation with a
 * Quickdraw-adjusted tick count, and leaves the rest of releaseUsing as it is.
 */
package com.talvoza.vanillaplusenchantments.fabric.mixin;

import com.talvoza.vanillaplusenchantments.fabric.event.VpeFabricEvents;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

@Mixin(BowItem.class)
public abstract class BowItemMixin {
    /**
     * Works out the shot's power from Quickdraw's adjusted charge, the same ticks the pull
     * animation shows through UseDurationMixin.
     */
    @Redirect(method = "releaseUsing", at = @At(value = "INVOKE", target = "Lnet/minecraft/world/item/BowItem;getPowerForTime(I)F"))
    private float vpe$applyQuickdrawToCharge(int charge, ItemStack stack, Level level, LivingEntity entity, int timeLeft) {
        // The original charge goes through adjustBowChargeTicks first, and the vanilla power curve
        // then runs on whatever tick count comes back, so the curve's own cap on power still
        // holds.
        return BowItem.getPowerForTime(VpeFabricEvents.adjustBowChargeTicks(entity, stack, charge));
    }
}
