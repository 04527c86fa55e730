// Stand-in for Minecraft's RegistryAccess, written from the mod's calls.
package net.minecraft.core;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.enchantment.Enchantment;

// The stand-in game has one registry access: the built-in registries plus the data-driven enchantments.
public final class RegistryAccess implements HolderLookup.Provider {
    public static final RegistryAccess INSTANCE = new RegistryAccess();
    private final Map<ResourceKey<?>, Registry<?>> dynamic = new HashMap<>();

    private RegistryAccess() {
    }

    @Override
    @SuppressWarnings("unchecked")
    public synchronized <T> Registry<T> lookupOrThrow(ResourceKey<? extends Registry<? extends T>> key) {
        // Built on first request and then reused; vanilla loads its data-driven registries with
        // the server instead.
        if (key.equals(Registries.ENCHANTMENT)) {
            return (Registry<T>) dynamic.computeIfAbsent(key, k -> Enchantment.loadRegistry());
        }
        Registry<?> registry = BuiltInRegistries.REGISTRY.getValue(key.identifier());
        if (registry == null) {
            throw new IllegalStateException("Missing registry " + key);
        }
        return (Registry<T>) registry;
    }
}
