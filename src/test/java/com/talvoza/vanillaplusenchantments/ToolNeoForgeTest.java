/*
 * Checks that, on the game from Game.neoForge(), shears holding WOOL_HARVEST at level 3 yield
 * larger white wool stacks from eight sheep, and that five casts of the rod from fishFiveTimes
 * bring in more than five items. Each use must still cost exactly one durability point.
 */
package com.talvoza.vanillaplusenchantments;

import static com.talvoza.vanillaplusenchantments.registry.VpeEnchantments.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.sheep.Sheep;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.Test;

class ToolNeoForgeTest extends ToolJobs {
    @Override
    protected Game boot() {
        return Game.neoForge();
    }

    @Test
    void woolHarvestGrowsEachDropByUpToLevel() {
        ItemStack shears = hold(Game.stack("shears", WOOL_HARVEST, 3));
        for (int i = 0; i < 8; i++) {
            Sheep sheep = game.spawn(new Sheep(EntityType.SHEEP, level), 3, 1, i);
            player.interactOn(sheep, HAND);
            assertTrue(sheep.isSheared());
        }
        List<ItemStack> drops = drops();
        // Each drop is capped at 4, which is one wool plus up to 3 for the level. A stack of 5
        // would mean the bonus went past the level.
        assertTrue(drops.stream().allMatch(drop -> drop.is(Items.WHITE_WOOL) && drop.getCount() <= 4));
        assertTrue(drops.stream().anyMatch(drop -> drop.getCount() > 1));
        assertEquals(8, shears.getDamageValue());
    }

    @Test
    void bountifulCatchSpawnsUpToLevelExtraCopies() {
        ItemStack rod = fishFiveTimes();
        int caught = drops().stream().mapToInt(ItemStack::getCount).sum();
        // The cap of 20 allows four items for each of the five casts.
        assertTrue(caught > 5 && caught <= 20);
        assertEquals(5, rod.getDamageValue());
    }
}
