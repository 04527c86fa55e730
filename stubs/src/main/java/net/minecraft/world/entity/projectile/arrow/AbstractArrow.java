// Stand-in for Minecraft's AbstractArrow, written from the mod's calls.
package net.minecraft.world.entity.projectile.arrow;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public abstract class AbstractArrow extends Projectile {
    private ItemStack pickupItemStack = ItemStack.EMPTY;
    private ItemStack firedFromWeapon = ItemStack.EMPTY;
    private boolean critArrow;
    protected boolean inGround;
    private double baseDamage = 2.0;

    protected AbstractArrow(EntityType<? extends AbstractArrow> type, Level level) {
        super(type, level);
    }

    protected AbstractArrow(EntityType<? extends AbstractArrow> type, LivingEntity owner, Level level, ItemStack pickup, ItemStack weapon) {
        this(type, level);
        setOwner(owner);
        setPos(owner.getX(), owner.getEyePosition().y - 0.1, owner.getZ());
        pickupItemStack = pickup.copy();
        firedFromWeapon = weapon == null ? ItemStack.EMPTY : weapon.copy();
    }

    public ItemStack getWeaponItem() {
        return firedFromWeapon;
    }

    public ItemStack getPickupItemStackOrigin() {
        return pickupItemStack;
    }

    public boolean isCritArrow() {
        return critArrow;
    }

    public void setCritArrow(boolean critArrow) {
        this.critArrow = critArrow;
    }

    public boolean isInGround() {
        return inGround;
    }

    @Override
    protected double getDefaultGravity() {
        return 0.05;
    }

    // Flies one step: hits the first block or entity on its path, trails crit particles, then drag and gravity.
    @Override
    public void tick() {
        baseTick();
        Vec3 motion = getDeltaMovement();
        if (inGround && !noPhysics) {
            // An arrow lying in the ground does nothing further here, whereas the game's arrow
            // counts down to despawning.
            return;
        }
        Vec3 from = position();
        Vec3 to = from.add(motion);
        HitResult hit = noPhysics ? null : level().clip(new ClipContext(from, to, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this));
        if (hit != null && hit.getType() != HitResult.Type.MISS) {
            to = hit.getLocation();
        }
        EntityHitResult entityHit = noPhysics ? null : findHitEntity(from, to);
        if (entityHit != null) {
            hit = entityHit;
        }
        if (isCritArrow()) {
            for (int i = 0; i < 4; i++) {
                level().addParticle(ParticleTypes.CRIT, getX() + motion.x * i / 4.0, getY() + motion.y * i / 4.0, getZ() + motion.z * i / 4.0, -motion.x, -motion.y + 0.2, -motion.z);
            }
        }
        if (hit != null && hit.getType() != HitResult.Type.MISS) {
            onHit(hit);
            if (isRemoved() || inGround) {
                return;
            }
        }
        motion = getDeltaMovement();
        setPos(getX() + motion.x, getY() + motion.y, getZ() + motion.z);
        // Water drag is a fixed 0.6 for every arrow here, while the game lets subclasses change it
        // and a trident keeps 0.99.
        setDeltaMovement(motion.scale(isInWater() ? 0.6 : 0.99));
        if (!isNoGravity() && !noPhysics) {
            setDeltaMovement(getDeltaMovement().add(0.0, -getGravity(), 0.0));
        }
    }

    private EntityHitResult findHitEntity(Vec3 from, Vec3 to) {
        Vec3 delta = to.subtract(from);
        int steps = Math.max(1, (int) Math.ceil(delta.length() / 0.1));
        for (int i = 0; i <= steps; i++) {
            Vec3 point = from.add(delta.scale((double) i / steps));
            for (Entity entity : level().getAllEntities()) {
                if (entity instanceof LivingEntity && entity.isAlive() && (entity != getOwner() || tickCount > 5)
                        && entity.getBoundingBox().inflate(0.3).contains(point)) {
                    return new EntityHitResult(entity, point);
                }
            }
        }
        return null;
    }

    @Override
    protected void onHitEntity(EntityHitResult result) {
        Entity target = result.getEntity();
        int damage = (int) Math.ceil(Math.max(0.0, getDeltaMovement().length() * baseDamage));
        if (critArrow) {
            damage += getRandom().nextInt(damage / 2 + 2);
        }
        Entity owner = getOwner();
        DamageSource source = damageSources().arrow(this, owner == null ? this : owner);
        // When the hit is refused the arrow just flies on, whereas the game's arrow bounces back,
        // and no knockback, fire or piercing applies here.
        if (level() instanceof ServerLevel serverLevel && target.hurtServer(serverLevel, source, damage)) {
            discard();
        }
    }

    @Override
    protected void onHitBlock(BlockHitResult result) {
        Vec3 rest = result.getLocation().subtract(position());
        setDeltaMovement(rest);
        setPos(result.getLocation().x, result.getLocation().y, result.getLocation().z);
        inGround = true;
        if (level() instanceof ServerLevel serverLevel) {
            hitBlockEnchantmentEffects(serverLevel, result, getWeaponItem());
        }
    }

    protected void hitBlockEnchantmentEffects(ServerLevel level, BlockHitResult result, ItemStack weapon) {
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
        // Ground state and base damage are not saved here, unlike the game's arrow.
        output.store("item", pickupItemStack);
        output.store("weapon", firedFromWeapon);
        output.store("owner", getOwner());
        output.putInt("crit", critArrow ? 1 : 0);
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
        pickupItemStack = input.read("item", ItemStack.class).orElse(ItemStack.EMPTY);
        firedFromWeapon = input.read("weapon", ItemStack.class).orElse(ItemStack.EMPTY);
        setOwner(input.read("owner", Entity.class).orElse(null));
        critArrow = input.getIntOr("crit", 0) == 1;
    }
}
