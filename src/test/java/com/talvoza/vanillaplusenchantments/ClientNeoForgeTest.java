/*
 * NeoForge client tests that run the shared jobs, add checks at both night-vision checkpoints, and
 * test that a drawn Trajectory bow's path stops at a wall.
 */
package com.talvoza.vanillaplusenchantments;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.talvoza.vanillaplusenchantments.registry.VpeEnchantments;

import net.minecraft.core.BlockPos;
import net.minecraft.gizmos.GizmoProperties;
import net.minecraft.gizmos.Gizmos;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.Test;

class ClientNeoForgeTest extends ClientJobs {
    @Override
    protected Game boot() {
        return Game.neoForge();
    }

    @Override
    protected void afterNightSight() {
        // At gamma 0.8 the brightness follows gamma instead of the 0.4 that Night Sight gives;
        // gamma goes back to 0 for the Night Scope step.
        mc.gamma = 0.8F;
        assertEquals(0.8F, lightmap().brightness);
        mc.gamma = 0F;
    }

    @Override
    protected void afterNightScope() {
        player.stopUsingItem();
        // Once the spyglass is lowered, the Darkness effect, which is still active, scales the
        // lightmap fully again.
        assertEquals(1F, lightmap().darknessEffectScale);
    }

    @Test
    void trajectoryDrawsTheDrawnBowsPathUntilAWall() {
        use(Game.stack("bow", VpeEnchantments.TRAJECTORY, 1), 20);
        player.setPos(0.5, 1, 0.5);
        mc.tick();
        // Open ground gives 32 path lines.
        assertEquals(32, Gizmos.drawn().size());
        mc.level.setBlock(new BlockPos(0, 2, 10), Blocks.STONE.defaultBlockState(), 3);
        // Cleared so that only the next tick's lines are counted.
        Gizmos.drawn().clear();
        mc.tick();
        GizmoProperties last = Gizmos.drawn().get(Gizmos.drawn().size() - 1);
        assertEquals(4, Gizmos.drawn().size());
        // With stone at z 10 the path stops after 4 lines, and the last line ends at the block.
        assertEquals(10, last.end.z, 0.05);
    }
}
