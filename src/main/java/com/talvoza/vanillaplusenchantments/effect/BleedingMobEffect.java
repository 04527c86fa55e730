/*
 * Harmful mob effect that deals magic damage on a timer, hurting harder and more often at higher
 * amplifiers.
 */
package com.talvoza.vanillaplusenchantments.effect;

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
        // Amplifier 0 deals 1.0 damage and amplifier 2 deals 2.0.
        float damage = 1.0F + amplifier * 0.5F;
        entity.hurt(level.damageSources().source(DamageTypes.MAGIC), damage);
        return true;
    }

    @Override
    public boolean shouldApplyEffectTickThisTick(int duration, int amplifier) {
        // Ticks between hits are 30 at amplifier 0 and 20 at amplifier 2, with a floor of 10 from
        // amplifier 4 on. A tick hits only when the remaining duration is a multiple of that
        // interval.
        int interval = Math.max(10, 30 - amplifier * 5);
        return duration % interval == 0;
    }
}
