// Stand-in for Minecraft's PlayerList, written from the mod's calls.
package net.minecraft.server.players;

import java.util.List;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public class PlayerList {
    private final MinecraftServer server;

    public PlayerList(MinecraftServer server) {
        this.server = server;
    }

    public List<ServerPlayer> getPlayers() {
        // The list is built from the entities in each level here, while Minecraft keeps its own
        // list of joined players.
        return server.getAllLevels().stream().flatMap(level -> level.players().stream()).toList();
    }
}
