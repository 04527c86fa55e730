// Stand-in for Minecraft's BuiltInLootTables, written from the mod's calls.
package net.minecraft.world.level.storage.loot;

import net.minecraft.resources.Identifier;

public final class BuiltInLootTables {
    public static final Identifier FISHING = Identifier.withDefaultNamespace("gameplay/fishing");

    private BuiltInLootTables() {
    }
}
