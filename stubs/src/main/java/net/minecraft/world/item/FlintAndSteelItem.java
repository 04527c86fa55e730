// Stand-in for Minecraft's FlintAndSteelItem, written from the mod's calls.
package net.minecraft.world.item;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseFireBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.gameevent.GameEvent;

public class FlintAndSteelItem extends Item {
    public FlintAndSteelItem(Item.Properties properties) {
        super(properties);
    }

    // Lights fire on the clicked face where it can stand.
    @Override
    public InteractionResult useOn(UseOnContext context) {
        Player player = context.getPlayer();
        Level level = context.getLevel();
        BlockPos pos = context.getClickedPos().relative(context.getClickedFace());
        // Fire goes only into air beside the clicked face here, whereas Minecraft's flint and
        // steel first lights an unlit campfire or candle in the clicked block.
        if (!level.getBlockState(pos).isAir()) {
            return InteractionResult.FAIL;
        }
        BlockState fire = BaseFireBlock.getState(level, pos);
        if (!fire.canSurvive(level, pos)) {
            return InteractionResult.FAIL;
        }
        level.setBlock(pos, fire, 11);
        level.gameEvent(player, GameEvent.BLOCK_PLACE, net.minecraft.world.phys.Vec3.atCenterOf(pos));
        if (player instanceof ServerPlayer) {
            context.getItemInHand().hurtAndBreak(1, player, context.getHand().asEquipmentSlot());
        }
        return InteractionResult.SUCCESS;
    }
}
