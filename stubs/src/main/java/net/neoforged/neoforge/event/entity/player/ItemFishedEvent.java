// Stand-in for NeoForge's ItemFishedEvent, posted when a hook with a catch is reeled in.
package net.neoforged.neoforge.event.entity.player;

import java.util.List;

import net.minecraft.world.entity.projectile.FishingHook;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.ICancellableEvent;

public class ItemFishedEvent extends PlayerEvent implements ICancellableEvent {
    private final List<ItemStack> drops;
    /**
     * No damageRodBy or getHookEntity here, unlike NeoForge's event.
     */
    private final int rodDamage;

    public ItemFishedEvent(List<ItemStack> drops, int rodDamage, FishingHook hook) {
        super(hook.getPlayerOwner());
        this.drops = drops;
        this.rodDamage = rodDamage;
    }

    public List<ItemStack> getDrops() {
        return drops;
    }

    public int getRodDamage() {
        return rodDamage;
    }
}
