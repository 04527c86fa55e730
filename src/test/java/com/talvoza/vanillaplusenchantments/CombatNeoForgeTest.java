/*
 * NeoForge combat tests that give the shared jobs the NeoForge Bleeding effect and spear push, and
 * add Follow-Up, Deflection and Bulwark checks with the NeoForge results.
 */
package com.talvoza.vanillaplusenchantments;

import static com.talvoza.vanillaplusenchantments.registry.VpeEnchantments.*;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.talvoza.vanillaplusenchantments.registry.VpeMobEffects;
import net.minecraft.core.Holder;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

class CombatNeoForgeTest extends CombatJobs {
    @Override
    protected Game boot() {
        return Game.neoForge();
    }

    @Override
    protected Holder<MobEffect> bleeding() {
        return VpeMobEffects.BLEEDING;
    }

    @Override
    protected double spearPush() {
        // Gives 0.725 along z.
        return 0.65 / 2 + 0.4;
    }

    @Test
    void followUpAddsPerLevelWithin40Ticks() {
        player.setItemSlot(EquipmentSlot.MAINHAND, Game.stack("wooden_sword", FOLLOW_UP, 2));
        player.attack(zombie);
        game.tick(40);
        player.attack(zombie);
        // After two hits 40 ticks apart, 10.5 remains: two 4-point hits plus 1.5 from Follow-Up 2.
        assertEquals(10.5F, zombie.getHealth());
        game.tick(41);
        player.attack(zombie);
        // 41 ticks is past the window, so this hit takes only 4.
        assertEquals(6.5F, zombie.getHealth());
    }

    @Test
    void deflectionSendsTheArrowAlongTheLook() {
        Vec3 motion = blockArrow(Game.stack("shield", DEFLECTION, 2)).getDeltaMovement();
        // The arrow leaves along the player's look toward +z, with no sideways part left.
        assertEquals(0, motion.x, 1e-9);
        assertEquals((0.8 + 0.3) * 0.99, motion.z, 1e-9); // one tick of drag after the block
    }

    @Test
    void bulwarkBlocksAllSparesTheShieldAndCutsKnockback() {
        ItemStack shield = Game.stack("shield", BULWARK, 1);
        player.setItemSlot(EquipmentSlot.OFFHAND, shield);
        DamageSource bite = game.level.damageSources().mobAttack(zombie);
        player.hurtServer(game.level, bite, 2);
        // An unblocked bite from the zombie at z 2.5 knocks the player 0.4 toward -z, cut to 80%.
        assertEquals(-0.4 * 0.8, player.getDeltaMovement().z, 1e-6);
        player.gameMode.useItem(player, game.level, shield, InteractionHand.OFF_HAND);
        player.hurtServer(game.level, bite, 5);
        // Health stays at the 18 left by the first bite, so the raised shield took all 5.
        assertEquals(18F, player.getHealth());
        // The shield wears by only 1 for the 5-point block.
        assertEquals(1, shield.getDamageValue());
    }
}
