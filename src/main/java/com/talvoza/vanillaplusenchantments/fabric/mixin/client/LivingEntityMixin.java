package com.talvoza.vanillaplusenchantments.fabric.mixin.client;

import com.talvoza.vanillaplusenchantments.event.VpeClientEvents;

import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(LivingEntity.class)
public abstract class LivingEntityMixin {
    /**
     * Shows the Curse of Undying item activation when the server's entity event 76 arrives.
     * Vanilla handling is skipped for that event only; other ids go on to vanilla.
     */
    @Inject(method = "handleEntityEvent", at = @At("HEAD"), cancellable = true)
    private void vpe$showUndyingCurseItemActivation(byte eventId, CallbackInfo ci) {
        if (VpeClientEvents.showUndyingCurseItemActivation((LivingEntity) (Object) this, eventId)) {
            ci.cancel();
        }
    }
}
