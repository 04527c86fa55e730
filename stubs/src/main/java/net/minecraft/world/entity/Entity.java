// Stand-in for Minecraft's Entity, written from the mod's calls.
package net.minecraft.world.entity;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.level.storage.TagValueOutput;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public abstract class Entity {
    private static final AtomicInteger NEXT_ID = new AtomicInteger();
    private final EntityType<?> type;
    private Level level;
    private final int id = NEXT_ID.incrementAndGet();
    private UUID uuid = UUID.randomUUID();
    /**
     * Seeded with the entity id, so rolls repeat from run to run; Minecraft creates an unseeded
     * source here.
     */
    protected final RandomSource random = RandomSource.create(id);
    protected final SynchedEntityData entityData;
    private Vec3 position = Vec3.ZERO;
    private Vec3 deltaMovement = Vec3.ZERO;
    private float yRot;
    private float xRot;
    public int tickCount;
    public boolean hurtMarked;
    public boolean noPhysics;
    public double fallDistance;
    private boolean onGround;
    private boolean silent;
    private boolean noGravity;
    private boolean sprinting;
    private boolean shiftKeyDown;
    private boolean removed;
    private int remainingFireTicks;
    private int ticksFrozen;

    protected Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        SynchedEntityData.Builder builder = new SynchedEntityData.Builder();
        defineSynchedData(builder);
        entityData = builder.build();
    }

    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    // Generic so that a server player's level reads as a ServerLevel where one is wanted, while
    // `level() instanceof ServerLevel` still compiles on Java 17.
    @SuppressWarnings("unchecked")
    public <L extends Level> L level() {
        return (L) level;
    }

    public void setLevel(Level level) {
        this.level = level;
    }

    public RegistryAccess registryAccess() {
        return level.registryAccess();
    }

    public DamageSources damageSources() {
        return level.damageSources();
    }

    public int getId() {
        return id;
    }

    public UUID getUUID() {
        return uuid;
    }

    public RandomSource getRandom() {
        return random;
    }

    /**
     * Applies gravity, moves and damps motion by 0.98, whereas Minecraft's base Entity tick only
     * runs baseTick.
     */
    public void tick() {
        baseTick();
        if (!isNoGravity()) {
            setDeltaMovement(getDeltaMovement().add(0.0, -getGravity(), 0.0));
        }
        move(getDeltaMovement());
        setDeltaMovement(getDeltaMovement().scale(0.98));
    }

    /**
     * Only counts ticks and burns down fire time in this stub; Minecraft's base tick also updates
     * fluid state and lava burning.
     */
    public void baseTick() {
        tickCount++;
        if (remainingFireTicks > 0) {
            remainingFireTicks--;
        }
    }

    // Moves by the motion, stopping on the top of a block that has collision.
    public void move(Vec3 motion) {
        // Tests only the block at the destination, and only when falling, unlike Minecraft, which
        // collides the bounding box on every axis.
        Vec3 next = position.add(motion);
        if (!noPhysics && motion.y < 0 && !level.getBlockState(BlockPos.containing(next.x, next.y, next.z)).getCollisionShapeIsEmpty()) {
            next = new Vec3(next.x, Math.floor(next.y) + 1.0, next.z);
            deltaMovement = new Vec3(deltaMovement.x, 0.0, deltaMovement.z);
            onGround = true;
            fallDistance = 0;
        } else {
            onGround = onGround && motion.y == 0;
            if (motion.y < 0) {
                fallDistance -= motion.y;
            }
        }
        setPos(next.x, next.y, next.z);
    }

    public double getGravity() {
        return isNoGravity() ? 0.0 : getDefaultGravity();
    }

    /**
     * Minecraft's Entity returns 0 here; this stub gives 0.04.
     */
    protected double getDefaultGravity() {
        return 0.04;
    }

    public void setPos(double x, double y, double z) {
        position = new Vec3(x, y, z);
    }

    public Vec3 position() {
        return position;
    }

    public double getX() {
        return position.x;
    }

    public double getY() {
        return position.y;
    }

    public double getZ() {
        return position.z;
    }

    public BlockPos blockPosition() {
        return BlockPos.containing(position.x, position.y, position.z);
    }

    public Vec3 getDeltaMovement() {
        return deltaMovement;
    }

    public void setDeltaMovement(Vec3 motion) {
        deltaMovement = motion;
    }

    public void setDeltaMovement(double x, double y, double z) {
        setDeltaMovement(new Vec3(x, y, z));
    }

    public float getYRot() {
        return yRot;
    }

    public float getXRot() {
        return xRot;
    }

    public void setYRot(float yRot) {
        this.yRot = yRot;
    }

    public void setXRot(float xRot) {
        this.xRot = xRot;
    }

    public Vec3 getLookAngle() {
        double pitch = Math.toRadians(xRot);
        double yaw = -Math.toRadians(yRot);
        return new Vec3(Math.sin(yaw) * Math.cos(pitch), -Math.sin(pitch), Math.cos(yaw) * Math.cos(pitch));
    }

    public float getBbWidth() {
        return type.getWidth();
    }

    public float getBbHeight() {
        return type.getHeight();
    }

    public float getEyeHeight() {
        return type.getEyeHeight();
    }

    public Vec3 getEyePosition() {
        return position.add(0.0, getEyeHeight(), 0.0);
    }

    public AABB getBoundingBox() {
        double half = getBbWidth() / 2.0;
        return new AABB(position.x - half, position.y, position.z - half, position.x + half, position.y + getBbHeight(), position.z + half);
    }

    public double distanceToSqr(double x, double y, double z) {
        return position.distanceToSqr(new Vec3(x, y, z));
    }

    public boolean isAlive() {
        return !removed;
    }

    public boolean isRemoved() {
        return removed;
    }

    public void discard() {
        removed = true;
        level.removeEntity(this);
    }

    public boolean onGround() {
        return onGround;
    }

    public boolean isSilent() {
        return silent;
    }

    public void setSilent(boolean silent) {
        this.silent = silent;
    }

    public boolean isNoGravity() {
        return noGravity;
    }

    public void setNoGravity(boolean noGravity) {
        this.noGravity = noGravity;
    }

    /**
     * Does nothing in this stub; Minecraft sets the glowing flag.
     */
    public void setGlowingTag(boolean glowingTag) {
    }

    public boolean isSprinting() {
        return sprinting;
    }

    public void setSprinting(boolean sprinting) {
        this.sprinting = sprinting;
    }

    /**
     * Reads the shift flag directly; Minecraft checks for the crouching pose instead.
     */
    public boolean isCrouching() {
        return shiftKeyDown;
    }

    public void setShiftKeyDown(boolean shiftKeyDown) {
        this.shiftKeyDown = shiftKeyDown;
    }

    /**
     * Only the water block counts here, not other blocks holding water; Minecraft checks the water
     * fluid state.
     */
    public boolean isInWater() {
        return level.getBlockState(blockPosition()).is(net.minecraft.world.level.block.Blocks.WATER);
    }

    public boolean isInWaterOrRain() {
        return isInWater() || level.isRainingAt(blockPosition());
    }

    public int getRemainingFireTicks() {
        return remainingFireTicks;
    }

    public void setRemainingFireTicks(int ticks) {
        remainingFireTicks = ticks;
    }

    public int getTicksFrozen() {
        return ticksFrozen;
    }

    public void setTicksFrozen(int ticks) {
        ticksFrozen = ticks;
    }

    public void resetFallDistance() {
        fallDistance = 0;
    }

    public void gameEvent(GameEvent event, Entity cause) {
        level.gameEvent(cause, event, position);
    }

    public boolean hurt(DamageSource source, float amount) {
        return level instanceof ServerLevel serverLevel && hurtServer(serverLevel, source, amount);
    }

    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        return false;
    }

    public void handleEntityEvent(byte id) {
    }

    public ItemEntity spawnAtLocation(ServerLevel level, ItemStack stack, float yOffset) {
        if (stack.isEmpty()) {
            return null;
        }
        ItemEntity item = new ItemEntity(level, getX(), getY() + yOffset, getZ(), stack);
        item.setDefaultPickUpDelay();
        return level.addFreshEntity(item) ? item : null;
    }

    // Copies position, motion, rotation and the saved data of another entity.
    public void restoreFrom(Entity other) {
        TagValueOutput data = new TagValueOutput();
        other.addAdditionalSaveData(data);
        readAdditionalSaveData(data);
        setPos(other.getX(), other.getY(), other.getZ());
        setDeltaMovement(other.getDeltaMovement());
        setYRot(other.getYRot());
        setXRot(other.getXRot());
        onGround = other.onGround;
    }

    protected void addAdditionalSaveData(ValueOutput output) {
    }

    protected void readAdditionalSaveData(ValueInput input) {
    }
}
