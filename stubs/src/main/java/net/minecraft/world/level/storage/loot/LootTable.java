// Stand-in for Minecraft's loot table: one item picked from a list with the level's random.
package net.minecraft.world.level.storage.loot;

import java.util.List;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public record LootTable(List<Item> entries) {
    public List<ItemStack> getRandomItems(LootParams params) {
        return entries.isEmpty() ? List.of() : List.of(new ItemStack(entries.get(params.level().getRandom().nextInt(entries.size()))));
    }
}
