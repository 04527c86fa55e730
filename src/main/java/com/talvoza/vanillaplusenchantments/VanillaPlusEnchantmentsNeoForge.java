/*
 * Mod entry point that NeoForge loads for the mod id vpe. It runs the shared initialisation, then
 * attaches the creative tab, entity type and mob effect registers and the default component
 * listener to the mod event bus.
 */
package com.talvoza.vanillaplusenchantments;

import com.talvoza.vanillaplusenchantments.event.VpeModEvents;
import com.talvoza.vanillaplusenchantments.registry.VpeCreativeTabs;
import com.talvoza.vanillaplusenchantments.registry.VpeEntityTypes;
import com.talvoza.vanillaplusenchantments.registry.VpeMobEffects;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;

@Mod("vpe")
public final class VanillaPlusEnchantmentsNeoForge {
    public VanillaPlusEnchantmentsNeoForge(IEventBus modEventBus) {
        VanillaPlusEnchantments.init();
        VpeCreativeTabs.TABS.register(modEventBus);
        VpeEntityTypes.ENTITY_TYPES.register(modEventBus);
        VpeMobEffects.EFFECTS.register(modEventBus);
        modEventBus.addListener(VpeModEvents::onModifyDefaultComponents);
    }
}
