// Stand-in for Minecraft's GameEvent, written from the mod's calls.
package net.minecraft.world.level.gameevent;

public record GameEvent(String name) {
    public static final GameEvent SHEAR = new GameEvent("shear");
    public static final GameEvent BLOCK_PLACE = new GameEvent("block_place");
}
