// Stands in for net.minecraft.client.renderer.GameRenderer: keeps the item an activation animation shows.
package net.minecraft.client.renderer;

import net.minecraft.world.item.ItemStack;

public class GameRenderer {
    /** The item the last activation animation shows (null before any). */
    public ItemStack itemActivationItem;

    public void displayItemActivation(ItemStack stack) {
        this.itemActivationItem = stack;
    }
}
