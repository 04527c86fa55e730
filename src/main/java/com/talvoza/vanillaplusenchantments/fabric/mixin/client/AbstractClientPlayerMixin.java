/*
 * Strengthens spyglass zoom for Far Focus. After vanilla computes the field-of-view modifier, the
 * result is multiplied by a factor below 1, but only while the player is scoping with a stack in
 * the spyglass tag that carries the enchantment.
 */
package com.talvoza.vanillaplusenchantments.fabric.mixin.client;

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
        // A level of zero means the enchantment is absent, and vanilla's value is left unchanged.
        if (level <= 0) {
            return;
        }

        // Each level takes 0.2 off the factor, with a floor of 0.4. Level 1 gives 0.8, level 2
        // gives 0.6, and level 3 or higher gives 0.4, so a modifier of 0.5 becomes 0.2 at level 3.
        float zoomFactor = Math.max(0.4F, 1.0F - (0.2F * level));
        cir.setReturnValue(cir.getReturnValueF() * zoomFactor);
    }
}
