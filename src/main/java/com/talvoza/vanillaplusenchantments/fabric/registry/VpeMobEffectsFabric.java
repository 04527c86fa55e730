/*
 * Registers the bleeding effect as a side effect of class loading, because both fields are static
 * initializers. Calling the empty init triggers that loading. BLEEDING wraps the registered effect
 * for APIs that take a Holder.
 */
package com.talvoza.vanillaplusenchantments.fabric.registry;

import com.talvoza.vanillaplusenchantments.fabric.effect.BleedingMobEffect;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.effect.MobEffect;

public final class VpeMobEffectsFabric {
    public static final MobEffect BLEEDING_EFFECT = Registry.register(
        BuiltInRegistries.MOB_EFFECT,
        Identifier.fromNamespaceAndPath("vpe", "bleeding"),
        new BleedingMobEffect()
    );

    public static final Holder<MobEffect> BLEEDING = BuiltInRegistries.MOB_EFFECT.wrapAsHolder(BLEEDING_EFFECT);

    private VpeMobEffectsFabric() {
    }

    public static void init() {
    }
}
