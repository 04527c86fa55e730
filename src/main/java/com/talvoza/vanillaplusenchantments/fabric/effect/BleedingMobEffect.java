/*
 * Harmful effect that deals periodic magic damage; the damage rises with amplifier while the gaps
 * between hits shrink.
 */
package com.talvoza.vanillaplusenchantments.fabric.effect;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.entity.LivingEntity;

public final class BleedingMobEffect extends MobEffect {
    public BleedingMobEffect() {
        super(MobEffectCategory.HARMFUL, 0xA12231);
    }

    @Override
    public boolean applyEffectTick(ServerLevel level, LivingEntity entity, int amplifier) {
        // Amplifier 0 deals 1.0 and amplifier 1 deals 1.5. Returning true keeps the effect active.
        float damage = 1.0F + amplifier * 0.5F;
        entity.hurt(level.damageSources().source(DamageTypes.MAGIC), damage);
        return true;
    }

    @Override
    public boolean shouldApplyEffectTickThisTick(int duration, int amplifier) {
        // Damage lands when the remaining duration is a multiple of the interval: 30 ticks at
        // amplifier 0, 20 at amplifier 2, and 10 from amplifier 4 up.
        int interval = Math.max(10, 30 - amplifier * 5);
        return duration % interval == 0;
    }
}
