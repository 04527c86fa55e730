// Stand-in for Minecraft's Component, written from the mod's calls.
package net.minecraft.network.chat;

public record Component(String key) {
    public static Component translatable(String key) {
        return new Component(key);
    }
}
