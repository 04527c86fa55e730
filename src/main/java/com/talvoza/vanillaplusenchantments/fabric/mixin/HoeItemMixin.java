/*
 * Runs extra hoe logic after vanilla tilling. Once HoeItem.useOn has returned, it passes the same
 * use context to VpeGameplayEvents.applyWideTilling, but only when vanilla reported that the use
 * consumed the action.
 */
package com.talvoza.vanillaplusenchantments.fabric.mixin;

import com.talvoza.vanillaplusenchantments.event.VpeGameplayEvents;

import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.HoeItem;
import net.minecraft.world.item.context.UseOnContext;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(HoeItem.class)
public abstract class HoeItemMixin {
    @Inject(method = "useOn", at = @At("RETURN"))
    private void vpe$applyWideTilling(UseOnContext context, CallbackInfoReturnable<InteractionResult> cir) {
        // A result that does not consume the action skips the call, so wide tilling only follows a
        // use that vanilla accepted.
        if (cir.getReturnValue().consumesAction()) {
            VpeGameplayEvents.applyWideTilling(context);
        }
    }
}
