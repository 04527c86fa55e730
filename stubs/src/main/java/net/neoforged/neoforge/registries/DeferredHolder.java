// Stand-in for NeoForge's DeferredHolder: a registry key whose value is looked up once registered.
package net.neoforged.neoforge.registries;

import java.util.Optional;
import java.util.function.Supplier;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;

public class DeferredHolder<R, T extends R> implements Holder<R>, Supplier<T> {
    private final ResourceKey<R> key;

    protected DeferredHolder(ResourceKey<R> key) {
        this.key = key;
    }

    public ResourceKey<R> getKey() {
        return key;
    }

    @Override
    @SuppressWarnings("unchecked")
    public T value() {
        // Looks the key up on each call; NeoForge's holder caches its binding and throws
        // NullPointerException when unbound.
        Object value = BuiltInRegistries.REGISTRY.getValue(key.registry()).getValue(key.identifier());
        if (value == null) {
            throw new IllegalStateException("Unbound value " + key + ": its DeferredRegister was not registered on the mod bus");
        }
        return (T) value;
    }

    @Override
    public T get() {
        return value();
    }

    @Override
    public Optional<ResourceKey<R>> unwrapKey() {
        return Optional.of(key);
    }
}
