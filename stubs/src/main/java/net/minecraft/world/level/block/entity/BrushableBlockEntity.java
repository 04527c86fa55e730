// Stand-in for Minecraft's BrushableBlockEntity, written from the mod's calls.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.BrushableBlock;
import net.minecraft.world.level.block.state.BlockState;

public class BrushableBlockEntity extends BlockEntity {
    private int brushCount;
    private long coolDownEndsAtTick;
    /**
     * Always an emerald here; Minecraft fills the item from the block's loot table.
     */
    private ItemStack item = new ItemStack(Items.EMERALD);

    public BrushableBlockEntity(BlockPos pos, BlockState state) {
        super(pos, state);
    }

    // One brush stroke; a stroke within the cooldown does nothing, and enough strokes uncover the item.
    public boolean brush(long gameTime, ServerLevel level, LivingEntity user, Direction direction, ItemStack brush) {
        if (gameTime < coolDownEndsAtTick) {
            return false;
        }
        coolDownEndsAtTick = gameTime + 10L;
        if (++brushCount >= 10) {
            brushingCompleted(level);
            return true;
        }
        return false;
    }

    private void brushingCompleted(ServerLevel level) {
        BlockPos above = worldPosition.above();
        level.addFreshEntity(new net.minecraft.world.entity.item.ItemEntity(level, above.getX() + 0.5, above.getY(), above.getZ() + 0.5, item));
        item = ItemStack.EMPTY;
        level.setBlock(worldPosition, ((BrushableBlock) getBlockState().getBlock()).getTurnsInto().defaultBlockState(), 3);
    }
}
