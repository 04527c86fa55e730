/*
 * Registers the bleeding mob effect in the vpe namespace through a deferred register, which has to
 * be attached to the mod event bus before BLEEDING can be resolved.
 */
package com.talvoza.vanillaplusenchantments.registry;

import com.talvoza.vanillaplusenchantments.effect.BleedingMobEffect;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.effect.MobEffect;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class VpeMobEffects {
    public static final DeferredRegister<MobEffect> EFFECTS =
            DeferredRegister.create(Registries.MOB_EFFECT, "vpe");

    /**
     * The constructor reference delays building BleedingMobEffect until registration runs.
     */
    public static final DeferredHolder<MobEffect, MobEffect> BLEEDING = EFFECTS.register("bleeding",
            BleedingMobEffect::new);

    private VpeMobEffects() {
    }
}
