package com.talvoza.vanillaplusenchantments.fabric;

import com.talvoza.vanillaplusenchantments.event.VpeClientEvents;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;

public final class VanillaPlusEnchantmentsFabricClient implements ClientModInitializer {
    @Override
    public void onInitializeClient() {
        // After each client tick, draws the Trajectory path for the client player. The player is
        // null before a world is joined, which addTrajectoryGizmos skips.
        ClientTickEvents.END_CLIENT_TICK.register(client -> VpeClientEvents.addTrajectoryGizmos(client.player));
    }
}
