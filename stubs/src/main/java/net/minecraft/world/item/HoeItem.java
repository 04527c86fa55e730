// Stand-in for Minecraft's HoeItem, written from the mod's calls.
package net.minecraft.world.item;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public class HoeItem extends Item {
    public HoeItem(Item.Properties properties) {
        super(properties);
    }

    // Tills grass, paths and dirt with air above into farmland.
    @Override
    public InteractionResult useOn(UseOnContext context) {
        Level level = context.getLevel();
        BlockPos pos = context.getClickedPos();
        BlockState state = level.getBlockState(pos);
        // Only grass, dirt paths and dirt are tilled here, whereas Minecraft's hoe also turns
        // coarse dirt and rooted dirt into dirt.
        if (!state.is(Blocks.GRASS_BLOCK) && !state.is(Blocks.DIRT_PATH) && !state.is(Blocks.DIRT)) {
            return InteractionResult.PASS;
        }
        if (context.getClickedFace() != Direction.DOWN && level.getBlockState(pos.above()).isAir()) {
            if (!level.isClientSide()) {
                level.setBlock(pos, Blocks.FARMLAND.defaultBlockState(), 11);
                if (context.getPlayer() != null) {
                    context.getItemInHand().hurtAndBreak(1, context.getPlayer(), context.getHand().asEquipmentSlot());
                }
            }
            return InteractionResult.SUCCESS;
        }
        return InteractionResult.PASS;
    }
}
