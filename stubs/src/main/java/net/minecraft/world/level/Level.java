// Stand-in for Minecraft's Level, written from the mod's calls.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.level.storage.LevelData;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;

// Blocks by position (air elsewhere), entities, game time, a seeded random, and the explosions,
// particles and entity events kept where a test can read them.
public abstract class Level implements LevelReader {
    public static final ResourceKey<Level> OVERWORLD = ResourceKey.create(Registries.DIMENSION, Identifier.withDefaultNamespace("overworld"));
    private final boolean clientSide;
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new HashMap<>();
    private final List<Entity> entities = new ArrayList<>();
    /**
     * Fixed seed 42, so every run repeats the same rolls.
     */
    private final RandomSource random = RandomSource.create(42L);
    private final DamageSources damageSources = new DamageSources();
    public final List<Explosion> explosions = new ArrayList<>();
    public final List<Particle> particles = new ArrayList<>();
    public final List<String> entityEvents = new ArrayList<>();
    protected long gameTime;
    protected long dayTime;
    private boolean raining;

    protected Level(boolean clientSide) {
        this.clientSide = clientSide;
    }

    public boolean isClientSide() {
        return clientSide;
    }

    /**
     * Always the overworld key, whatever level this is.
     */
    public ResourceKey<Level> dimension() {
        return OVERWORLD;
    }

    public RegistryAccess registryAccess() {
        return RegistryAccess.INSTANCE;
    }

    public DamageSources damageSources() {
        return damageSources;
    }

    public RandomSource getRandom() {
        return random;
    }

    public long getGameTime() {
        return gameTime;
    }

    public LevelData getLevelData() {
        return new LevelData() {
            @Override
            public long getGameTime() {
                return gameTime;
            }

            @Override
            public long getDayTime() {
                return dayTime;
            }
        };
    }

    public boolean isRaining() {
        return raining;
    }

    public void setRaining(boolean raining) {
        this.raining = raining;
    }

    public boolean isRainingAt(BlockPos pos) {
        return raining && canSeeSkyFromBelowWater(pos);
    }

    public boolean canSeeSkyFromBelowWater(BlockPos pos) {
        for (Map.Entry<BlockPos, BlockState> entry : blocks.entrySet()) {
            BlockPos other = entry.getKey();
            if (other.getX() == pos.getX() && other.getZ() == pos.getZ() && other.getY() > pos.getY()
                    && !entry.getValue().isAir() && !entry.getValue().is(Blocks.WATER)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public BlockState getBlockState(BlockPos pos) {
        return blocks.getOrDefault(pos, Blocks.AIR.defaultBlockState());
    }

    public boolean isLoaded(BlockPos pos) {
        // Only the build height, Y -64 to 319, decides; Minecraft also needs the chunk to be
        // loaded.
        return pos.getY() >= -64 && pos.getY() < 320;
    }

    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        // Flags are ignored and neighbours get no updates; unlike Minecraft, this returns true
        // even when the state is unchanged, and it always makes a fresh block entity.
        if (!isLoaded(pos)) {
            return false;
        }
        if (state.isAir()) {
            blocks.remove(pos);
        } else {
            blocks.put(pos, state);
        }
        blockEntities.remove(pos);
        if (state.getBlock() instanceof EntityBlock entityBlock) {
            blockEntities.put(pos, entityBlock.newBlockEntity(pos, state));
        }
        return true;
    }

    public boolean removeBlock(BlockPos pos, boolean isMoving) {
        return setBlock(pos, Blocks.AIR.defaultBlockState(), 3);
    }

    public BlockEntity getBlockEntity(BlockPos pos) {
        return blockEntities.get(pos);
    }

    public boolean mayInteract(Player player, BlockPos pos) {
        // Always true; Minecraft's server level also checks spawn protection and the world border.
        return true;
    }

    // Entities.
    public boolean addFreshEntity(Entity entity) {
        if (!clientSide && NeoForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this, false)).isCanceled()) {
            return false;
        }
        entity.setLevel(this);
        entities.add(entity);
        return true;
    }

    public void removeEntity(Entity entity) {
        entities.remove(entity);
    }

    public List<Entity> getAllEntities() {
        return List.copyOf(entities);
    }

    public Entity getEntity(java.util.UUID uuid) {
        return entities.stream().filter(entity -> entity.getUUID().equals(uuid)).findFirst().orElse(null);
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box, Predicate<? super T> predicate) {
        List<T> found = new ArrayList<>();
        for (Entity entity : entities) {
            if (type.isInstance(entity) && entity.getBoundingBox().intersects(box) && predicate.test(type.cast(entity))) {
                found.add(type.cast(entity));
            }
        }
        return found;
    }

    public void broadcastEntityEvent(Entity entity, byte id) {
        // Recorded as entity id, colon, event byte instead of being sent to clients.
        entityEvents.add(entity.getId() + ":" + id);
    }

    /**
     * Does nothing, so no listener hears the event.
     */
    public void gameEvent(Entity cause, GameEvent event, Vec3 position) {
    }

    public void addParticle(ParticleOptions particle, double x, double y, double z, double xSpeed, double ySpeed, double zSpeed) {
        particles.add(new Particle(particle, new Vec3(x, y, z), new Vec3(xSpeed, ySpeed, zSpeed)));
    }

    // Records the explosion with its arguments.
    public void explode(Entity source, double x, double y, double z, float power, boolean fire, ExplosionInteraction interaction) {
        explosions.add(new Explosion(source, new Vec3(x, y, z), power, fire, interaction));
    }

    // A ray march through full-cube colliders, for the block a segment first hits.
    public BlockHitResult clip(ClipContext context) {
        // Samples the segment every 0.05 blocks, so a 1-block ray takes 20 samples, and ignores
        // the context's block mode, fluid mode and entity; a miss always reports face UP.
        Vec3 from = context.getFrom();
        Vec3 delta = context.getTo().subtract(from);
        int steps = Math.max(1, (int) Math.ceil(delta.length() / 0.05));
        BlockPos last = BlockPos.containing(from.x, from.y, from.z);
        for (int i = 1; i <= steps; i++) {
            Vec3 point = from.add(delta.scale((double) i / steps));
            BlockPos pos = BlockPos.containing(point.x, point.y, point.z);
            if (!pos.equals(last) && !getBlockState(pos).getCollisionShapeIsEmpty()) {
                return new BlockHitResult(point, faceBetween(last, pos), pos, false);
            }
            last = pos;
        }
        return BlockHitResult.miss(context.getTo(), Direction.UP, BlockPos.containing(context.getTo().x, context.getTo().y, context.getTo().z));
    }

    private static Direction faceBetween(BlockPos from, BlockPos hit) {
        for (Direction direction : Direction.values()) {
            if (hit.relative(direction).equals(from)) {
                return direction;
            }
        }
        return Direction.UP;
    }

    public enum ExplosionInteraction {
        NONE, BLOCK, MOB, TNT, TRIGGER
    }

    public record Explosion(Entity source, Vec3 center, float power, boolean fire, ExplosionInteraction interaction) {
    }

    public record Particle(ParticleOptions type, Vec3 position, Vec3 speed) {
    }
}
