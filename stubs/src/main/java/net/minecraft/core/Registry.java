// Stand-in for Minecraft's Registry, written from the mod's calls.
package net.minecraft.core;

import java.util.Set;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public interface Registry<T> extends HolderLookup.RegistryLookup<T> {
    ResourceKey<? extends Registry<T>> key();

    Holder.Reference<T> registerValue(ResourceKey<T> key, T value);

    T getValue(Identifier id);

    Identifier getKey(T value);

    Set<Identifier> keySet();

    Holder<T> wrapAsHolder(T value);

    default T getValue(ResourceKey<T> key) {
        return getValue(key.identifier());
    }

    @SuppressWarnings("unchecked")
    static <V, T extends V> T register(Registry<V> registry, Identifier id, T value) {
        return register(registry, ResourceKey.create(registry.key(), id), value);
    }

    static <V, T extends V> T register(Registry<V> registry, ResourceKey<V> key, T value) {
        registry.registerValue(key, value);
        return value;
    }
}
