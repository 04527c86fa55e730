// Stand-in for Minecraft's ParticleTypes, written from the mod's calls.
package net.minecraft.core.particles;

public final class ParticleTypes {
    public static final ParticleOptions CRIT = new Type("crit");
    public static final ParticleOptions FLAME = new Type("flame");

    private ParticleTypes() {
    }

    private record Type(String name) implements ParticleOptions {
    }
}
