// Stand-in for Minecraft's SoundType, written from the mod's calls.
package net.minecraft.world.level.block;

public record SoundType(String name) {
    public static final SoundType STONE = new SoundType("stone");
    public static final SoundType WOOL = new SoundType("wool");
}
