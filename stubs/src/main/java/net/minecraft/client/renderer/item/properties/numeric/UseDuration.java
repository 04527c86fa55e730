// Stands in for net.minecraft.client.renderer.item.properties.numeric.UseDuration: ticks an item has been in use, for its model (bow pull).
package net.minecraft.client.renderer.item.properties.numeric;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

public final class UseDuration {
    private UseDuration() {
    }

    public static int useDuration(ItemStack stack, LivingEntity owner) {
        return owner.isUsingItem() && owner.getUseItem() == stack
                ? stack.getUseDuration(owner) - owner.getUseItemRemainingTicks()
                : 0;
    }
}
