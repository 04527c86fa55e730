// Stand-in for Minecraft's LootContextParams, written from the mod's calls.
package net.minecraft.world.level.storage.loot.parameters;

public final class LootContextParams {
    public static final Param<net.minecraft.world.phys.Vec3> ORIGIN = new Param<>("origin");
    public static final Param<net.minecraft.world.item.ItemStack> TOOL = new Param<>("tool");
    public static final Param<net.minecraft.world.entity.Entity> THIS_ENTITY = new Param<>("this_entity");

    private LootContextParams() {
    }

    public record Param<T>(String name) {
    }
}
