// Stand-in for Minecraft's ValueOutput, written from the mod's calls.
package net.minecraft.world.level.storage;

public interface ValueOutput {
    void putInt(String key, int value);

    void store(String key, Object value);
}
