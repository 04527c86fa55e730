// Stand-in for Minecraft's FishingRodItem: casts a hook and reels it in, as a player fishing does.
package net.minecraft.world.item;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.FishingHook;
import net.minecraft.world.level.Level;

public class FishingRodItem extends Item {
    public FishingRodItem(Item.Properties properties) {
        super(properties);
    }

    // Casts a hook, or reels the cast one in and takes the rod damage it reports.
    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        ItemStack rod = player.getItemInHand(hand);
        if (player.fishing != null) {
            if (!level.isClientSide()) {
                rod.hurtAndBreak(player.fishing.retrieve(rod), player, hand.asEquipmentSlot());
            }
        } else if (level instanceof ServerLevel serverLevel) {
            serverLevel.addFreshEntity(new FishingHook(player, level));
        }
        return InteractionResult.SUCCESS;
    }
}
