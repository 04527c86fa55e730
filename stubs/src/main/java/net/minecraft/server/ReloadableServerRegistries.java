// Stand-in for Minecraft's ReloadableServerRegistries, written from the mod's calls.
package net.minecraft.server;

import java.util.List;

import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.storage.loot.BuiltInLootTables;
import net.minecraft.world.level.storage.loot.LootTable;

public final class ReloadableServerRegistries {
    public LootTable getLootTable(Identifier id) {
        // The tables are fixed here: fishing yields cod, salmon and emerald, and any other id gets
        // an empty table, while Minecraft loads its tables from data.
        return id.equals(BuiltInLootTables.FISHING) ? new LootTable(List.of(Items.COD, Items.SALMON, Items.EMERALD)) : new LootTable(List.of());
    }
}
