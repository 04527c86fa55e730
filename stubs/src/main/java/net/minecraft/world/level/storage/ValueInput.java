// Stand-in for Minecraft's ValueInput, written from the mod's calls.
package net.minecraft.world.level.storage;

import java.util.Optional;

public interface ValueInput {
    int getIntOr(String key, int fallback);

    <T> Optional<T> read(String key, Class<T> type);
}
