/*
 * Combat tests shared by both loaders. Each subclass boots its own game and names its Bleeding
 * effect and spear push. Every test starts with a server player at the origin and a zombie 2
 * blocks ahead along z. Tests arm the player, attack or deal damage through hurtServer, advance
 * server ticks, and then check health, motion and effects. blockArrow and effect are helpers that
 * the subclasses also use.
 */
package com.talvoza.vanillaplusenchantments;

import static com.talvoza.vanillaplusenchantments.registry.VpeEnchantments.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import net.minecraft.core.Holder;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.projectile.arrow.Arrow;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.Test;

/** The combat jobs both loaders run alike, each through its own hooks. */
abstract class CombatJobs {
    /**
     * Booted first, so the player and zombie below come from this test's own game.
     */
    protected final Game game = boot();
    protected final ServerPlayer player = game.player;
    protected final Mob zombie = game.zombie(0.5, 1, 2.5);

    protected abstract Game boot();

    /** The loader's Bleeding effect. */
    protected abstract Holder<MobEffect> bleeding();

    /** The push along z that the armed spear's hit gives the second zombie. */
    protected abstract double spearPush();

    @Test
    void lacerationBleedsOnItsSchedule() {
        player.setItemSlot(EquipmentSlot.MAINHAND, Game.stack("wooden_sword", LACERATION, 2));
        player.attack(zombie);
        // Laceration 2 gives Bleeding at amplifier 1 for 100 ticks.
        effect(zombie, bleeding(), 100, 1);
        game.tick(25);
        // The hit takes 4 (down to 16) and each bleed takes 1.5: 14.5 by tick 25, 13 at tick 26,
        // and 10 by tick 100, when the effect has run out.
        assertEquals(14.5F, zombie.getHealth());
        game.tick(1);
        assertEquals(13F, zombie.getHealth());
        game.tick(74);
        assertEquals(10F, zombie.getHealth());
        assertFalse(zombie.hasEffect(bleeding()));
    }

    @Test
    void spearChargeArmsAfterSprintingAndIsUsedUp() {
        ItemStack spear = Game.stack("iron_spear", CHARGE_READY, 1);
        spear.enchant(Game.holder(BREAKLINE), 1);
        player.setItemSlot(EquipmentSlot.MAINHAND, spear);
        player.setSprinting(true);
        // Sprinting for 11 ticks arms Charge Ready.
        game.tick(11);
        player.attack(zombie);
        // The first hit takes 5 (20 to 15).
        assertEquals(15F, zombie.getHealth());
        game.tick(1);
        Mob target = game.zombie(0.5, 1, 2.5);
        player.attack(target);
        // On the second zombie the armed hit takes 6.2, which is 1.2 more than the later plain
        // hit, and pushes it along z.
        assertEquals(13.8F, target.getHealth(), 1e-5);
        assertEquals(spearPush(), target.getDeltaMovement().z, 1e-6);
        player.attack(target);
        // The charge is used up, so this hit takes 5 again (13.8 to 8.8).
        assertEquals(8.8F, target.getHealth(), 1e-5);
    }

    @Test
    void insulationCutsFreezeDamageAndThaws() {
        player.setItemSlot(EquipmentSlot.CHEST, Game.stack("iron_chestplate", INSULATION, 2));
        player.hurtServer(game.level, game.level.damageSources().freeze(), 10);
        // Insulation 2 cuts 10 freeze damage to 6.
        assertEquals(14F, player.getHealth(), 1e-5);
        player.setTicksFrozen(100);
        game.tick(1);
        // One tick thaws 3 frozen ticks.
        assertEquals(97, player.getTicksFrozen());
    }

    @Test
    void impactGuardCutsWallDamage() {
        player.setItemSlot(EquipmentSlot.CHEST, Game.stack("iron_chestplate", IMPACT_GUARD, 3));
        player.hurtServer(game.level, game.level.damageSources().flyIntoWall(), 10);
        // Impact Guard 3 cuts 10 wall damage to 4.
        assertEquals(16F, player.getHealth(), 1e-5);
    }

    @Test
    void secondWindAnswersHeavyHitsThenCoolsDown() {
        player.setItemSlot(EquipmentSlot.CHEST, Game.stack("iron_chestplate", SECOND_WIND, 2));
        DamageSource hit = game.level.damageSources().generic();
        player.hurtServer(game.level, hit, 5.9F);
        // 5.9 is under the threshold, while the 6 below triggers the effects.
        assertFalse(player.hasEffect(MobEffects.RESISTANCE));
        player.hurtServer(game.level, hit, 6);
        effect(player, MobEffects.RESISTANCE, 120, 0);
        effect(player, MobEffects.REGENERATION, 100, 1);
        // Effects and health are reset so that the cooldown can be checked on its own.
        player.removeAllEffects();
        player.setHealth(20);
        game.tick(399);
        // 399 ticks after the trigger the cooldown still blocks it; one more tick, making 400,
        // frees it.
        player.hurtServer(game.level, hit, 6);
        assertFalse(player.hasEffect(MobEffects.RESISTANCE));
        game.tick(1);
        player.hurtServer(game.level, hit, 6);
        assertTrue(player.hasEffect(MobEffects.RESISTANCE));
    }

    @Test
    void counterGuardPushesAndSlowsTheShooter() {
        blockArrow(Game.stack("shield", COUNTER_GUARD, 2));
        // Counter Guard 2 pushes the shooter 0.75 along z, away from the player, and gives it
        // Slowness for 40 ticks.
        assertEquals(0.75, zombie.getDeltaMovement().z, 1e-6);
        effect(zombie, MobEffects.SLOWNESS, 40, 0);
    }

    // The zombie, 6 blocks in front of the player, owns a slow arrow that the raised shield blocks.
    protected Arrow blockArrow(ItemStack shield) {
        // The zombie moves to z 6.5, 6 blocks from the player, and is then given as the arrow's
        // owner.
        zombie.setPos(0.5, 1, 6.5);
        player.setItemSlot(EquipmentSlot.OFFHAND, shield);
        // Raises the shield through the game mode, the same path a player's use takes.
        player.gameMode.useItem(player, game.level, shield, InteractionHand.OFF_HAND);
        Arrow arrow = new Arrow(EntityType.ARROW, game.level);
        arrow.setOwner(zombie);
        // With no gravity the arrow's path is only the motion set here.
        arrow.setNoGravity(true);
        arrow.setDeltaMovement(0.1, 0, -0.5);
        // Spawned 1.5 blocks in front of the player along z and moving 0.5 per tick toward it, so
        // the 2 ticks below bring it to the shield.
        game.spawn(arrow, 0.3, 1.5, 2);
        game.tick(2);
        return arrow;
    }

    protected static void effect(LivingEntity entity, Holder<MobEffect> effect, int duration, int amplifier) {
        // Duration and amplifier are compared as one list, so a failure shows both values.
        assertEquals(List.of(duration, amplifier), List.of(entity.getEffect(effect).getDuration(), entity.getEffect(effect).getAmplifier()));
    }
}
