// Stand-in for Minecraft's MapColor, written from the mod's calls.
package net.minecraft.world.level.material;

public record MapColor(int col) {
    public static final MapColor NONE = new MapColor(0);
    public static final MapColor COLOR_YELLOW = new MapColor(0xE5E533);
}
