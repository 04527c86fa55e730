// Stand-in for Minecraft's ServerLevel, written from the mod's calls.
package net.minecraft.server.level;

import java.util.List;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public class ServerLevel extends Level {
    private final MinecraftServer server;
    private final ResourceKey<Level> dimension;

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension) {
        super(false);
        this.server = server;
        this.dimension = dimension;
    }

    public MinecraftServer getServer() {
        return server;
    }

    @Override
    public ResourceKey<Level> dimension() {
        return dimension;
    }

    public <T extends ParticleOptions> int sendParticles(T particle, double x, double y, double z, int count, double xDist, double yDist, double zDist, double speed) {
        for (int i = 0; i < count; i++) {
            // Particles are added straight to this level with a uniform offset in [0, dist).
            // Minecraft sends them to players, and clients spread them with Gaussian offsets.
            addParticle(particle, x + getRandom().nextDouble() * xDist, y + getRandom().nextDouble() * yDist, z + getRandom().nextDouble() * zDist, speed, speed, speed);
        }
        // This returns the count asked for, while Minecraft returns how many players it sent
        // particles to.
        return count;
    }

    public List<ServerPlayer> players() {
        return getAllEntities().stream().filter(ServerPlayer.class::isInstance).map(ServerPlayer.class::cast).toList();
    }

    public void setDayTime(long time) {
        dayTime = time;
    }

    // One game tick: the clock and the time of day advance and every entity ticks.
    public void tick() {
        gameTime++;
        dayTime++;
        for (Entity entity : getAllEntities()) {
            if (!entity.isRemoved()) {
                entity.tick();
            }
        }
    }
}
