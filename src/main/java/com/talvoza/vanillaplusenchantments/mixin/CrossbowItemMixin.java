/*
 * Makes a crossbow with Repeating Fire reload itself from the player's ammo and keep firing while
 * use continues. At the head of use the server loads an empty crossbow, so the use call fires it
 * at once. At the return of use, if ammo remains, the server arms the repeat through the common
 * event code and the player is put back into using the item. Each use tick then reloads an emptied
 * crossbow on the server.
 */
package com.talvoza.vanillaplusenchantments.mixin;

import com.talvoza.vanillaplusenchantments.event.VpeCommonEvents;
import com.talvoza.vanillaplusenchantments.registry.VpeEnchantments;

import java.util.List;

import net.minecraft.core.component.DataComponents;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.CrossbowItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ProjectileWeaponItem;
import net.minecraft.world.item.component.ChargedProjectiles;
import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(CrossbowItem.class)
public abstract class CrossbowItemMixin extends ProjectileWeaponItem {
    /**
     * Needed only because the superclass requires a constructor; extending ProjectileWeaponItem
     * gives the mixin access to its draw method.
     */
    protected CrossbowItemMixin(Item.Properties properties) {
        super(properties);
    }

    @Inject(method = "use", at = @At("HEAD"))
    private void vpe$loadRepeatingFireOnUse(
            Level level,
            Player player,
            InteractionHand hand,
            CallbackInfoReturnable<InteractionResult> cir
    ) {
        if (!level.isClientSide()) {
            vpe$loadRepeatingFire(player, player.getItemInHand(hand));
        }
    }

    @Inject(method = "use", at = @At("RETURN"))
    private void vpe$continueRepeatingFire(
            Level level,
            Player player,
            InteractionHand hand,
            CallbackInfoReturnable<InteractionResult> cir
    ) {
        ItemStack crossbow = player.getItemInHand(hand);
        // A player who is still using the item has gone into normal charging, and empty ammo ends
        // the chain, so neither case restarts use.
        if (player.isUsingItem() || player.getProjectile(crossbow).isEmpty()) {
            return;
        }

        if (VpeEnchantments.level(player.registryAccess(), crossbow, VpeEnchantments.REPEATING_FIRE) > 0) {
            if (!level.isClientSide() && player instanceof ServerPlayer serverPlayer) {
                VpeCommonEvents.armRepeatingFire(serverPlayer, crossbow);
            }
            // Runs on both sides, so client and server agree that the item is in use.
            player.startUsingItem(hand);
        }
    }

    @Inject(method = "onUseTick", at = @At("HEAD"))
    private void vpe$loadRepeatingFireOnUseTick(
            Level level,
            LivingEntity entity,
            ItemStack stack,
            int remainingUseTicks,
            CallbackInfo ci
    ) {
        if (!level.isClientSide() && entity instanceof Player player) {
            vpe$loadRepeatingFire(player, stack);
        }
    }

    private static boolean vpe$loadRepeatingFire(Player player, ItemStack crossbow) {
        // A crossbow that is already charged is left alone, so an unfired load is never replaced.
        if (VpeEnchantments.level(player.registryAccess(), crossbow, VpeEnchantments.REPEATING_FIRE) <= 0
                || CrossbowItem.isCharged(crossbow)) {
            return false;
        }

        ItemStack projectile = player.getProjectile(crossbow);
        if (projectile.isEmpty()) {
            return false;
        }

        List<ItemStack> projectiles = draw(crossbow, projectile, player);
        if (projectiles.isEmpty()) {
            return false;
        }

        // Storing the drawn stacks as charged projectiles is what makes the crossbow count as
        // loaded. An empty draw returns false and leaves the crossbow unloaded.
        crossbow.set(DataComponents.CHARGED_PROJECTILES, ChargedProjectiles.ofNonEmpty(projectiles));
        return true;
    }
}
