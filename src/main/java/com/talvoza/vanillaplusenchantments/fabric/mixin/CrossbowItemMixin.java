/*
 * Makes a Repeating Fire crossbow reload from the player's ammo and keep firing while held. On the
 * server, use and each use tick recharge an uncharged stack directly. After use returns, if the
 * player has stopped using the item but still has ammo, Repeating Fire is armed through
 * VpeFabricEvents and use restarts.
 */
package com.talvoza.vanillaplusenchantments.fabric.mixin;

import com.talvoza.vanillaplusenchantments.fabric.event.VpeFabricEvents;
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
     * Needed only so the mixin compiles as a subclass of ProjectileWeaponItem, which gives it
     * access to the protected static draw.
     */
    protected CrossbowItemMixin(Item.Properties properties) {
        super(properties);
    }

    /**
     * Runs before vanilla use, so the stack is already charged when vanilla reads it.
     */
    @Inject(method = "use", at = @At("HEAD"))
    private void vpe$loadRepeatingFireOnUse(Level level, Player player, InteractionHand hand, CallbackInfoReturnable<InteractionResult> cir) {
        if (!level.isClientSide()) {
            vpe$loadRepeatingFire(player, player.getItemInHand(hand));
        }
    }

    @Inject(method = "use", at = @At("RETURN"))
    private void vpe$continueRepeatingFire(Level level, Player player, InteractionHand hand, CallbackInfoReturnable<InteractionResult> cir) {
        ItemStack crossbow = player.getItemInHand(hand);
        if (!player.isUsingItem() && !player.getProjectile(crossbow).isEmpty()) {
            if (VpeEnchantments.level(player.registryAccess(), crossbow, VpeEnchantments.REPEATING_FIRE) > 0) {
                if (!level.isClientSide() && player instanceof ServerPlayer serverPlayer) {
                    VpeFabricEvents.armRepeatingFire(serverPlayer, crossbow);
                }
                // Runs on both sides; arming happens only on the server.
                player.startUsingItem(hand);
            }
        }
    }

    @Inject(method = "onUseTick", at = @At("HEAD"))
    private void vpe$loadRepeatingFireOnUseTick(Level level, LivingEntity entity, ItemStack stack, int remainingUseTicks, CallbackInfo ci) {
        if (!level.isClientSide() && entity instanceof Player player) {
            vpe$loadRepeatingFire(player, stack);
        }
    }

    /**
     * Skips stacks without Repeating Fire, stacks that are already charged, and players with no
     * ammo. Otherwise it draws projectiles and stores them as the charged projectiles, skipping
     * the usual pull. Returns whether it loaded.
     */
    private static boolean vpe$loadRepeatingFire(Player player, ItemStack crossbow) {
        if (VpeEnchantments.level(player.registryAccess(), crossbow, VpeEnchantments.REPEATING_FIRE) <= 0 || CrossbowItem.isCharged(crossbow)) {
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
        crossbow.set(DataComponents.CHARGED_PROJECTILES, ChargedProjectiles.ofNonEmpty(projectiles));
        return true;
    }
}
