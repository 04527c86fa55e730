// Stand-in for Minecraft's LevelData, written from the mod's calls.
package net.minecraft.world.level.storage;

public interface LevelData {
    long getGameTime();

    long getDayTime();
}
