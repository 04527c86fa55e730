// Stand-in for NeoForge's IShearable: shearing that hands back its drops.
package net.neoforged.neoforge.common;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Shearable;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public interface IShearable {
    default boolean isShearable(Player player, ItemStack item, Level level, BlockPos pos) {
        return !(this instanceof Shearable shearable) || shearable.readyForShearing();
    }

    /**
     * Shears nothing and returns no drops, unlike NeoForge's default for a vanilla Shearable.
     */
    default List<ItemStack> onSheared(Player player, ItemStack item, Level level, BlockPos pos) {
        return List.of();
    }

    default void spawnShearedDrop(Level level, BlockPos pos, ItemStack drop) {
        level.addFreshEntity(new ItemEntity(level, pos.getX() + 0.5, pos.getY() + 1.0, pos.getZ() + 0.5, drop));
    }
}
