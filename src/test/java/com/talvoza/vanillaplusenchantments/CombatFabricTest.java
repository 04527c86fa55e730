/*
 * Fabric combat tests that give the shared jobs the Fabric Bleeding effect and spear push. They
 * also add Follow-Up, Deflection and Curse of Undying checks whose Fabric results differ from, or
 * add to, the NeoForge ones.
 */
package com.talvoza.vanillaplusenchantments;

import static com.talvoza.vanillaplusenchantments.registry.VpeEnchantments.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.talvoza.vanillaplusenchantments.fabric.registry.VpeMobEffectsFabric;
import java.util.List;
import net.minecraft.core.Holder;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

class CombatFabricTest extends CombatJobs {
    @Override
    protected Game boot() {
        return Game.fabric();
    }

    @Override
    protected Holder<MobEffect> bleeding() {
        return VpeMobEffectsFabric.BLEEDING;
    }

    @Override
    protected double spearPush() {
        // Gives 0.85 along z, built from the same two terms as NeoForge's 0.725 but halving the
        // other one.
        return 0.4 / 2 + 0.65;
    }

    @Test
    void followUpAddsTheHigherLevelWithin60Ticks() {
        // A lone wooden-sword hit takes 4 (9.5 to 5.5 below), so two hits taking 10.5 together
        // means the hit 60 ticks later added 2.5, even though the sword held then is only level 1.
        player.setItemSlot(EquipmentSlot.MAINHAND, Game.stack("wooden_sword", FOLLOW_UP, 2));
        player.attack(zombie);
        player.setItemSlot(EquipmentSlot.MAINHAND, Game.stack("wooden_sword", FOLLOW_UP, 1));
        game.tick(60);
        player.attack(zombie);
        assertEquals(9.5F, zombie.getHealth());
        // 61 ticks is past the window, so the third hit is a plain one.
        game.tick(61);
        player.attack(zombie);
        assertEquals(5.5F, zombie.getHealth());
    }

    @Test
    void deflectionSendsTheArrowBackAlongItsReversedMotion() {
        Vec3 motion = blockArrow(Game.stack("shield", DEFLECTION, 2)).getDeltaMovement();
        // The arrow's motion (0.1, 0, -0.5) reversed is (-0.1, 0, 0.5), so x/z stays at -0.2.
        assertEquals(-0.2, motion.x / motion.z, 1e-9);
        assertEquals((0.8 + 0.3) * 0.99, motion.length(), 1e-9); // one tick of drag after the block
    }

    @Test
    void undyingCurseSpendsThePieceToSurviveALethalHit() {
        player.setItemSlot(EquipmentSlot.HEAD, Game.stack("iron_helmet", CURSE_OF_UNDYING, 1));
        player.addEffect(new MobEffectInstance(MobEffects.SLOWNESS, 100, 0));
        // 30 damage from 20 health is lethal; the cursed helmet is used up instead, which leaves 1
        // health, clears Slowness and gives the three effects checked below.
        player.hurtServer(game.level, game.level.damageSources().generic(), 30);
        assertEquals(1F, player.getHealth());
        assertTrue(player.getItemBySlot(EquipmentSlot.HEAD).isEmpty());
        assertFalse(player.hasEffect(MobEffects.SLOWNESS));
        effect(player, MobEffects.REGENERATION, 900, 1);
        effect(player, MobEffects.ABSORPTION, 100, 1);
        effect(player, MobEffects.FIRE_RESISTANCE, 800, 0);
        // Only entity event 76 for the player is broadcast, the same event the client hook turns
        // into the item activation.
        assertEquals(List.of(player.getId() + ":76"), game.level.entityEvents);
    }
}
