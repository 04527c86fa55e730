package com.talvoza.vanillaplusenchantments.fabric.mixin;

import com.talvoza.vanillaplusenchantments.fabric.event.VpeFabricEvents;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

/**
 * Hooks into living damage on the server, where Fabric has no incoming-damage callback.
 */
@Mixin(LivingEntity.class)
public abstract class LivingEntityMixin {
    /**
     * Rewrites the amount at HEAD, before shield blocking and armour see it, so melee bonuses and
     * chest-armour reductions apply to the whole hit.
     */
    @ModifyVariable(method = "hurtServer", at = @At("HEAD"), argsOnly = true)
    private float vpe$modifyIncomingDamage(float amount, ServerLevel level, DamageSource source) {
        return VpeFabricEvents.modifyIncomingDamage((LivingEntity) (Object) this, source, amount);
    }
}
