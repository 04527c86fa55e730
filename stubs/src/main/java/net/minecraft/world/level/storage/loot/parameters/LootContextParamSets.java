// Stand-in for Minecraft's LootContextParamSets, written from the mod's calls.
package net.minecraft.world.level.storage.loot.parameters;

public enum LootContextParamSets {
    FISHING
}
