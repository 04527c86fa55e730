/*
 * Registers the golden fire block under VpeBlocks.GOLDEN_FIRE_ID. init must run once during mod
 * setup, because registering the same id a second time fails.
 */
package com.talvoza.vanillaplusenchantments.fabric.registry;

import com.talvoza.vanillaplusenchantments.block.VpeBlocks;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;

public final class VpeBlocksFabric {
    private VpeBlocksFabric() {
    }

    public static void init() {
        Registry.register(BuiltInRegistries.BLOCK, VpeBlocks.GOLDEN_FIRE_ID, VpeBlocks.createGoldenFire());
    }
}
