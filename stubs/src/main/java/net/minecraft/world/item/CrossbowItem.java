// Stand-in for Minecraft's CrossbowItem, written from the mod's calls.
package net.minecraft.world.item;

import java.util.List;

import net.minecraft.core.component.DataComponents;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.component.ChargedProjectiles;
import net.minecraft.world.level.Level;

public class CrossbowItem extends ProjectileWeaponItem {
    private static final int CHARGE_DURATION = 25;

    public CrossbowItem(Item.Properties properties) {
        super(properties);
    }

    // A charged crossbow fires; an uncharged one starts charging when ammunition is at hand.
    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        ChargedProjectiles charged = stack.get(DataComponents.CHARGED_PROJECTILES);
        if (charged != null && !charged.isEmpty()) {
            performShooting(level, player, hand, stack, charged.contains(Items.FIREWORK_ROCKET) ? 1.6F : 3.15F, 1.0F, null);
            return InteractionResult.CONSUME;
        }
        if (!player.getProjectile(stack).isEmpty()) {
            player.startUsingItem(hand);
            return InteractionResult.CONSUME;
        }
        return InteractionResult.FAIL;
    }

    public void performShooting(Level level, LivingEntity shooter, InteractionHand hand, ItemStack weapon, float velocity, float inaccuracy, LivingEntity target) {
        if (level instanceof ServerLevel serverLevel) {
            List<ItemStack> projectiles = weapon.getOrDefault(DataComponents.CHARGED_PROJECTILES, ChargedProjectiles.EMPTY).getItems();
            weapon.set(DataComponents.CHARGED_PROJECTILES, ChargedProjectiles.EMPTY);
            if (!projectiles.isEmpty()) {
                shoot(serverLevel, shooter, hand, weapon, projectiles, velocity, inaccuracy, shooter instanceof Player, target);
            }
        }
    }

    public static boolean isCharged(ItemStack stack) {
        return !stack.getOrDefault(DataComponents.CHARGED_PROJECTILES, ChargedProjectiles.EMPTY).isEmpty();
    }

    // Vanilla plays the charging sounds here; the stand-in has no sound.
    @Override
    public void onUseTick(Level level, LivingEntity entity, ItemStack stack, int remainingUseDuration) {
    }

    // Releasing after the full charge time loads the ammunition.
    @Override
    public boolean releaseUsing(ItemStack stack, Level level, LivingEntity entity, int timeLeft) {
        // The charge time is a fixed 25 ticks here, whereas the game shortens it with Quick
        // Charge.
        if (getUseDuration(stack, entity) - timeLeft < CHARGE_DURATION || isCharged(stack) || !(entity instanceof Player player)) {
            return false;
        }
        List<ItemStack> projectiles = draw(stack, player.getProjectile(stack), player);
        if (projectiles.isEmpty()) {
            return false;
        }
        stack.set(DataComponents.CHARGED_PROJECTILES, ChargedProjectiles.ofNonEmpty(projectiles));
        return true;
    }

    @Override
    public int getUseDuration(ItemStack stack, LivingEntity entity) {
        return CHARGE_DURATION + 3;
    }
}
