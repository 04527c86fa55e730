// Stand-in for Minecraft's Bootstrap: fills the built-in registries once, before a loader starts.
package net.minecraft.server;

import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;

public final class Bootstrap {
    private static boolean done;

    private Bootstrap() {
    }

    // Fills the built-in registries with the vanilla blocks, items, effects and entity types.
    public static synchronized void bootStrap() {
        if (!done) {
            done = true;
            Blocks.AIR.defaultBlockState();
            Items.AIR.getDefaultInstance();
            MobEffects.SLOWNESS.value();
            EntityType.ARROW.getWidth();
        }
    }
}
