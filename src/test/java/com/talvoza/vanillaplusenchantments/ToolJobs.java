/*
 * Holds tool-enchantment tests shared by the loader subclasses, along with helpers those
 * subclasses reuse to equip, click, fill and scan. count only searches the fixed box from (-16,
 * -4, -16) to (16, 8, 16), so blocks outside it are never counted. As in TickJobs, boot runs from
 * a field initializer, before the subclass constructor body.
 */
package com.talvoza.vanillaplusenchantments;

import static com.talvoza.vanillaplusenchantments.registry.VpeEnchantments.*;
import static net.minecraft.world.level.block.Blocks.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.stream.StreamSupport;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Display;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BrushableBlockEntity;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

abstract class ToolJobs {
    protected static final InteractionHand HAND = InteractionHand.MAIN_HAND;
    protected final Game game = boot();
    protected final ServerLevel level = game.level;
    protected final ServerPlayer player = game.player;

    protected abstract Game boot();

    @Test
    void veinBreakerBreaksEightConnectedPerLevelUnlessCrouching() {
        // This is a row of 12 ore blocks along x 2 to 13.
        fill(IRON_ORE, new BlockPos(2, 1, 3), new BlockPos(13, 1, 3));
        hold(Game.stack("iron_pickaxe", VEIN_BREAKER, 1));
        player.gameMode.destroyBlock(new BlockPos(2, 1, 3));
        // Vein Breaker 1 breaks the hit block plus 8 connected ones, leaving x 11 to 13.
        assertEquals(3, count(IRON_ORE));
        player.setShiftKeyDown(true);
        player.gameMode.destroyBlock(new BlockPos(11, 1, 3));
        // While crouching, only the hit block breaks.
        assertEquals(2, count(IRON_ORE));
    }

    @Test
    void broadCutShearsUpToSixLeavesAroundButNoOre() {
        // There are two 3 × 3 × 3 cubes, one of leaves and one of ore.
        fill(OAK_LEAVES, new BlockPos(2, 1, 2), new BlockPos(4, 3, 4));
        fill(IRON_ORE, new BlockPos(6, 1, 2), new BlockPos(8, 3, 4));
        hold(Game.stack("shears", BROAD_CUT, 1));
        player.gameMode.destroyBlock(new BlockPos(3, 2, 3));
        player.gameMode.destroyBlock(new BlockPos(7, 2, 3));
        // 27 − 7 = 20 leaves remain after the hit block and six around it; the ore cube loses only
        // the one broken block.
        assertEquals(20, count(OAK_LEAVES));
        assertEquals(26, count(IRON_ORE));
    }

    @Test
    void relicSenseMarksEightNearestBrushableBlocksForSixtyTicks() {
        // Nine sand blocks lie on z 8, plus one lone block at (9, 0, 0) that the markers must
        // skip.
        for (int x = -8; x <= 8; x += 2) {
            level.setBlock(new BlockPos(x, 0, 8), SUSPICIOUS_SAND.defaultBlockState(), 3);
        }
        level.setBlock(new BlockPos(9, 0, 0), SUSPICIOUS_SAND.defaultBlockState(), 3);
        ItemStack brush = hold(Game.stack("brush", RELIC_SENSE, 1));
        use(brush, BlockPos.ZERO, Direction.UP);
        assertEquals(8, markers().size());
        assertTrue(markers().stream().allMatch(marker -> marker.getZ() == 8 && marker.getGlowColorOverride() == 0x66FFF2
                && marker.getBlockState().is(SUSPICIOUS_SAND)));
        // Using the brush again in the air while markers are shown adds none.
        player.gameMode.useItem(player, level, brush, HAND);
        game.tick(60);
        // Markers last 60 ticks and are gone on the 61st.
        assertEquals(8, markers().size());
        game.tick(1);
        assertEquals(0, markers().size());
        player.gameMode.useItem(player, level, brush, HAND);
        // Once they have expired, a new use shows eight again.
        assertEquals(8, markers().size());
    }

    @Test
    void delicateDigNeedsSixBrushesSixTicksApart() {
        BlockPos pos = new BlockPos(2, 0, 2);
        level.setBlock(pos, SUSPICIOUS_SAND.defaultBlockState(), 3);
        BrushableBlockEntity sand = (BrushableBlockEntity) level.getBlockEntity(pos);
        ItemStack brush = Game.stack("brush", DELICATE_DIG, 2);
        for (int tick = 0; tick <= 30; tick++) {
            // brush is called every tick but returns true only on tick 30: the sixth brush at 0,
            // 6, 12, 18, 24 and 30.
            assertEquals(tick == 30, sand.brush(level.getGameTime(), level, player, Direction.UP, brush));
            game.tick(1);
        }
    }

    /** Casts a Bountiful Catch III rod five times, each time reeling in on a bite (or after 600 ticks). */
    protected ItemStack fishFiveTimes() {
        ItemStack rod = hold(Game.stack("fishing_rod", BOUNTIFUL_CATCH, 3));
        for (int i = 0; i < 5; i++) {
            player.gameMode.useItem(player, level, rod, HAND);
            // Water is placed at the bobber's block so a bite can come.
            level.setBlock(player.fishing.blockPosition(), WATER.defaultBlockState(), 3);
            for (int tick = 0; tick < 600 && !player.fishing.isBiting(); tick++) {
                game.tick(1);
            }
            // The second use reels the line in, whether or not there was a bite.
            player.gameMode.useItem(player, level, rod, HAND);
        }
        return rod;
    }

    protected ItemStack hold(ItemStack stack) {
        player.setItemSlot(EquipmentSlot.MAINHAND, stack);
        return stack;
    }

    protected void use(ItemStack stack, BlockPos pos, Direction face) {
        player.gameMode.useItemOn(player, level, stack, HAND, new BlockHitResult(Vec3.atCenterOf(pos), face, pos, false));
    }

    protected void fill(Block block, BlockPos from, BlockPos to) {
        // Flag 3 both notifies neighbours and sends the change to clients.
        BlockPos.betweenClosed(from, to).forEach(pos -> level.setBlock(pos, block.defaultBlockState(), 3));
    }

    protected long count(Block block) {
        Iterable<BlockPos> area = BlockPos.betweenClosed(new BlockPos(-16, -4, -16), new BlockPos(16, 8, 16));
        return StreamSupport.stream(area.spliterator(), false).filter(pos -> level.getBlockState(pos).is(block)).count();
    }

    protected List<ItemStack> drops() {
        return all(ItemEntity.class).stream().map(ItemEntity::getItem).toList();
    }

    private List<Display.BlockDisplay> markers() {
        return all(Display.BlockDisplay.class);
    }

    private <T> List<T> all(Class<T> type) {
        // Scans every entity in the level and keeps those of the given class.
        return level.getAllEntities().stream().filter(type::isInstance).map(type::cast).toList();
    }
}
