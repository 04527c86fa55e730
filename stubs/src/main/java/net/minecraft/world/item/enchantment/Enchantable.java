// Stand-in for Minecraft's Enchantable, written from the mod's calls.
package net.minecraft.world.item.enchantment;

public record Enchantable(int value) {
}
