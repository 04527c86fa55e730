// Stands in for net.minecraft.client.player.AbstractClientPlayer: a player on the client, with its field-of-view modifier.
package net.minecraft.client.player;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BowItem;

public abstract class AbstractClientPlayer extends Player {
    protected AbstractClientPlayer(ClientLevel level) {
        super(level);
    }

    /**
     * Covers bow pull and the spyglass only; vanilla also adjusts the result for movement speed
     * and flying.
     */
    public float getFieldOfViewModifier(boolean useFovSetting, float partialTick) {
        if (this.isUsingItem() && this.getUseItem().getItem() instanceof BowItem) {
            float pull = Math.min(this.getTicksUsingItem() / 20.0F, 1.0F);
            return 1.0F - pull * pull * 0.15F;
        } else if (this.isScoping()) {
            return 0.1F;
        }
        return 1.0F;
    }
}
