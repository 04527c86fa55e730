package com.talvoza.vanillaplusenchantments.event;

import com.talvoza.vanillaplusenchantments.registry.VpeEntityTypes;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.entity.TippableArrowRenderer;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;

@EventBusSubscriber(modid = "vpe", value = Dist.CLIENT)
public final class VpeClientModEvents {
    private VpeClientModEvents() {
    }

    @SubscribeEvent
    public static void onRegisterRenderers(EntityRenderersEvent.RegisterRenderers event) {
        // Client only. The long-range arrow is drawn with the vanilla tippable arrow renderer,
        // which it can use because it extends Arrow.
        event.registerEntityRenderer(VpeEntityTypes.LONG_RANGE_ARROW.get(), TippableArrowRenderer::new);
    }

    @SubscribeEvent
    public static void onClientTick(ClientTickEvent.Post event) {
        // Game bus, after each client tick. Draws the Trajectory path for the client player; the
        // player is null before a world is joined, which addTrajectoryGizmos skips.
        VpeClientEvents.addTrajectoryGizmos(Minecraft.getInstance().player);
    }
}
