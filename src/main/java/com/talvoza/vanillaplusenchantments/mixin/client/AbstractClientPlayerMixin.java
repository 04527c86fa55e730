/*
 * Narrows the client field of view while the player looks through an item in the spyglass tag that
 * carries Far Focus, by scaling the value vanilla already returned from getFieldOfViewModifier.
 */
package com.talvoza.vanillaplusenchantments.mixin.client;

import com.talvoza.vanillaplusenchantments.registry.VpeEnchantments;
import com.talvoza.vanillaplusenchantments.registry.VpeItemTags;

import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(AbstractClientPlayer.class)
public abstract class AbstractClientPlayerMixin {
    @Inject(method = "getFieldOfViewModifier", at = @At("RETURN"), cancellable = true)
    private void vpe$applyFarFocusWhileScoping(boolean useFovSetting, float partialTick, CallbackInfoReturnable<Float> cir) {
        AbstractClientPlayer player = (AbstractClientPlayer) (Object) this;
        if (!player.isScoping()) {
            return;
        }

        ItemStack spyglass = player.getUseItem();
        if (!spyglass.is(VpeItemTags.SPYGLASSES)) {
            return;
        }

        int level = VpeEnchantments.level(player.registryAccess(), spyglass, VpeEnchantments.FAR_FOCUS);
        if (level <= 0) {
            return;
        }

        // Each level takes off a fifth of the view, with a floor of 0.4: level 1 gives 0.8, level
        // 2 gives 0.6, and level 3 or higher gives 0.4.
        float zoomFactor = Math.max(0.4F, 1.0F - level * 0.2F);
        cir.setReturnValue(cir.getReturnValueF() * zoomFactor);
    }
}
