// Stands in for net.minecraft.client.multiplayer.ClientLevel: the client's copy of a level (client side).
package net.minecraft.client.multiplayer;

import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
    public ClientLevel() {
        super(true);
    }
}
