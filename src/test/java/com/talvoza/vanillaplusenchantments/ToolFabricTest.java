/*
 * Runs the shared ToolJobs tests on a Fabric game and adds tests of Fabric tool enchantments:
 * shears, fishing rod, hoes, and flint and steel. Each test equips the tool with hold and acts
 * through the player's game mode or interactOn. It then reads the blocks in the count box, the
 * item drops in the level, and the tool's damage.
 */
package com.talvoza.vanillaplusenchantments;

import static com.talvoza.vanillaplusenchantments.registry.VpeEnchantments.*;
import static net.minecraft.world.level.block.Blocks.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.talvoza.vanillaplusenchantments.block.VpeBlocks;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.animal.sheep.Sheep;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

class ToolFabricTest extends ToolJobs {
    @Override
    protected Game boot() {
        return Game.fabric();
    }

    @Test
    void woolHarvestDropsUpToLevelExtraWoolOfTheSheepsColour() {
        ItemStack shears = hold(Game.stack("shears", WOOL_HARVEST, 3));
        // Drops from one shearing vary, so most keeps the largest number seen across sixteen
        // sheep.
        int most = 0;
        for (int i = 0; i < 16; i++) {
            // One sheep stands per block along x 3, from z -8 to 7.
            Sheep sheep = game.spawn(new Sheep(EntityType.SHEEP, level), 3, 1, i - 8);
            sheep.setColor(DyeColor.RED);
            int before = drops().size();
            player.interactOn(sheep, HAND);
            most = Math.max(most, drops().size() - before);
        }
        assertTrue(drops().stream().allMatch(drop -> drop.is(Items.RED_WOOL)));
        // The largest yield must beat vanilla's 3 and stay within 3 plus level 3.
        assertTrue(most > 3 && most <= 6);
        // Each shearing costs one durability, 16 in all.
        assertEquals(16, shears.getDamageValue());
    }

    @Test
    void bountifulCatchRollsTheFishingLootUpToLevelMoreTimes() {
        ItemStack rod = fishFiveTimes();
        // Each of the five catches rolls the loot 1 to 4 times at level 3, so the total lies above
        // 5 and at most 20.
        assertTrue(drops().size() > 5 && drops().size() <= 20);
        // Each reel-in costs one durability.
        assertEquals(5, rod.getDamageValue());
    }

    @Test
    void wideTillingTillsUpToSixteenAroundForLevelTwo() {
        fill(DIRT, new BlockPos(2, 0, 2), new BlockPos(8, 0, 8));
        level.setBlock(new BlockPos(3, 0, 3), COARSE_DIRT.defaultBlockState(), 3);
        ItemStack hoe = hold(Game.stack("iron_hoe", WIDE_TILLING, 2));
        use(hoe, new BlockPos(5, 0, 5), Direction.UP);
        // There are 17 farmland blocks: the clicked one plus sixteen around it, including the
        // coarse dirt at (3, 0, 3).
        assertEquals(17, count(FARMLAND));
        assertTrue(level.getBlockState(new BlockPos(3, 0, 3)).is(FARMLAND));
        assertEquals(6, hoe.getDamageValue());
    }

    @Test
    void replantingReplantsRipeCropsForOneSeedOrNoneInCreative() {
        CropBlock wheat = (CropBlock) WHEAT;
        hold(Game.stack("iron_hoe", REPLANTING, 1));
        player.getInventory().setItem(1, new ItemStack(Items.WHEAT_SEEDS, 2));
        BlockPos ripe = new BlockPos(2, 1, 2);
        BlockPos young = new BlockPos(3, 1, 2);
        level.setBlock(ripe, wheat.getStateForAge(7), 3);
        level.setBlock(young, wheat.getStateForAge(3), 3);
        player.gameMode.destroyBlock(ripe);
        player.gameMode.destroyBlock(young);
        // Ripe wheat at age 7 is replanted at age 0, while young wheat at age 3 just breaks to
        // air.
        assertEquals(wheat.getStateForAge(0), level.getBlockState(ripe));
        assertTrue(level.getBlockState(young).isAir());
        // Of the two seeds in slot 1, only the replant took one.
        assertEquals(1, player.getInventory().getItem(1).getCount());
        // instabuild is the creative ability, so the second replant costs no seed.
        player.getAbilities().instabuild = true;
        level.setBlock(ripe, wheat.getStateForAge(7), 3);
        player.gameMode.destroyBlock(ripe);
        assertEquals(wheat.getStateForAge(0), level.getBlockState(ripe));
        assertEquals(1, player.getInventory().getItem(1).getCount());
    }

    @Test
    void goldenFlameLightsGoldenFireWhereItCanStandAndScorches() {
        ItemStack flint = hold(Game.stack("flint_and_steel", GOLDEN_FLAME, 1));
        Mob zombie = game.zombie(3.5, 1, 2.5);
        float health = zombie.getHealth();
        use(flint, new BlockPos(2, 0, 2), Direction.UP);
        // The golden fire sits on top of the clicked block.
        assertTrue(level.getBlockState(new BlockPos(2, 1, 2)).is(VpeBlocks.goldenFire()));
        assertEquals(16, level.particles.size());
        // The zombie, one block from the fire, takes 4 damage and 80 fire ticks.
        assertEquals(health - 4, zombie.getHealth());
        assertEquals(80, zombie.getRemainingFireTicks());
        level.setBlock(new BlockPos(6, 4, 6), OAK_LOG.defaultBlockState(), 3);
        use(flint, new BlockPos(6, 4, 6), Direction.EAST);
        // On the east face of a log, the same tool lights ordinary fire instead.
        assertTrue(level.getBlockState(new BlockPos(7, 4, 6)).is(FIRE));
    }

    @Test
    void curseOfWildfireExplodesWithoutBreakingAndLightsADisc() {
        use(hold(Game.stack("flint_and_steel", CURSE_OF_WILDFIRE, 1)), new BlockPos(5, 0, 5), Direction.UP);
        // The recorded explosion has power 3.5, makes fire, and uses interaction NONE, so it
        // breaks no blocks.
        assertEquals(new Level.Explosion(player, new Vec3(5.5, 1.5, 5.5), 3.5F, true, Level.ExplosionInteraction.NONE), level.explosions.get(0));
        assertEquals(81, count(FIRE));
        // count spans 33 × 33 columns, and the whole stone layer is still counted after the blast.
        assertEquals(33 * 33, count(STONE));
        ItemStack golden = hold(Game.stack("flint_and_steel", CURSE_OF_WILDFIRE, 1));
        golden.enchant(Game.holder(GOLDEN_FLAME), 1);
        use(golden, new BlockPos(-6, 0, -6), Direction.UP);
        // With Golden Flame added, the same disc of 81 is golden fire.
        assertEquals(81, count(VpeBlocks.goldenFire()));
    }
}
