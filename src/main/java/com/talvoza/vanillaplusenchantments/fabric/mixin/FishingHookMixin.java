package com.talvoza.vanillaplusenchantments.fabric.mixin;

import com.talvoza.vanillaplusenchantments.fabric.event.VpeFabricEvents;

import net.minecraft.world.entity.projectile.FishingHook;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Hooks run after vanilla reels a fishing hook in.
 */
@Mixin(FishingHook.class)
public abstract class FishingHookMixin {
    /**
     * Runs at every return of retrieve, so the handler sees the retrieve result vanilla reports;
     * only a catch (1) earns Bountiful Catch rolls.
     */
    @Inject(method = "retrieve", at = @At("RETURN"))
    private void vpe$applyBountifulCatch(ItemStack rod, CallbackInfoReturnable<Integer> cir) {
        VpeFabricEvents.onFishingRetrieve((FishingHook) (Object) this, rod, cir.getReturnValue());
    }
}
