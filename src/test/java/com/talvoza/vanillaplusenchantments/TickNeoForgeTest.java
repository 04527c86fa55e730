package com.talvoza.vanillaplusenchantments;

import org.junit.jupiter.api.Test;

class TickNeoForgeTest extends TickJobs {
    // The pull lands in the player's tick; the drop's own tick after it keeps 0.98 of it.
    // Glowing is 60 + 20, less the zombie's own tick after the player's.
    TickNeoForgeTest() {
        super(0.98, 79);
    }

    @Override
    protected Game boot() {
        return Game.neoForge();
    }

    @Test
    void magnetismPullsDropsAndOrbsWithinItsRadiusEveryFourTicks() {
        magnetism();
    }

    @Test
    void gatheringToolInMainHandPullsDropsWithinItsRadius() {
        gathering(5.5, 7.5);
    }
}
