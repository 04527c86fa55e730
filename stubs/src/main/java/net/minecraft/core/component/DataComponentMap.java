// Stand-in for Minecraft's DataComponentMap, written from the mod's calls.
package net.minecraft.core.component;

import java.util.LinkedHashMap;
import java.util.Map;

public class DataComponentMap {
    protected final Map<DataComponentType<?>, Object> values = new LinkedHashMap<>();

    @SuppressWarnings("unchecked")
    public <T> T get(DataComponentType<? extends T> type) {
        return (T) values.get(type);
    }

    public boolean has(DataComponentType<?> type) {
        return values.containsKey(type);
    }

    public DataComponentMap copy() {
        DataComponentMap copy = new DataComponentMap();
        copy.values.putAll(values);
        return copy;
    }

    /**
     * Changes this map in place; vanilla's DataComponentMap is immutable, and changes go through a
     * builder instead.
     */
    public <T> void set(DataComponentType<T> type, T value) {
        if (value == null) {
            values.remove(type);
        } else {
            values.put(type, value);
        }
    }

    public static final class Builder {
        private final DataComponentMap map;

        public Builder(DataComponentMap map) {
            this.map = map;
        }

        public <T> Builder set(DataComponentType<T> type, T value) {
            map.set(type, value);
            return this;
        }
    }
}
