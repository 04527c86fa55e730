/*
 * Fabric entry point: common setup via VanillaPlusEnchantments.init runs first, then Fabric block
 * and mob effect registration, then the event hooks.
 */
package com.talvoza.vanillaplusenchantments.fabric;

import com.talvoza.vanillaplusenchantments.VanillaPlusEnchantments;
import com.talvoza.vanillaplusenchantments.fabric.event.VpeFabricEvents;
import com.talvoza.vanillaplusenchantments.fabric.registry.VpeBlocksFabric;
import com.talvoza.vanillaplusenchantments.fabric.registry.VpeMobEffectsFabric;

import net.fabricmc.api.ModInitializer;

public final class VanillaPlusEnchantmentsFabric implements ModInitializer {
    @Override
    public void onInitialize() {
        VanillaPlusEnchantments.init();
        VpeBlocksFabric.init();
        VpeMobEffectsFabric.init();
        VpeFabricEvents.register();
    }
}
