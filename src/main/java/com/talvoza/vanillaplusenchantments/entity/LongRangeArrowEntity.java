/*
 * Arrow whose fall is weakened by a trajectory level, built by converting an ordinary arrow. The
 * level is kept in synched entity data so clients simulate the same gravity. It is also written to
 * and read from save data, so it survives reloads.
 */
package com.talvoza.vanillaplusenchantments.entity;

import com.talvoza.vanillaplusenchantments.registry.VpeEntityTypes;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.projectile.arrow.AbstractArrow;
import net.minecraft.world.entity.projectile.arrow.Arrow;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

public final class LongRangeArrowEntity extends Arrow {
    private static final EntityDataAccessor<Integer> TRAJECTORY_LEVEL = SynchedEntityData.defineId(
            LongRangeArrowEntity.class,
            EntityDataSerializers.INT
    );

    public LongRangeArrowEntity(EntityType<? extends LongRangeArrowEntity> type, Level level) {
        super(type, level);
    }

    public LongRangeArrowEntity(Level level) {
        this(VpeEntityTypes.LONG_RANGE_ARROW.get(), level);
    }

    /**
     * Creates the replacement in the source arrow's level and copies that arrow's state onto it.
     * The new entity is not added to the world here.
     */
    public static LongRangeArrowEntity fromVanillaArrow(AbstractArrow arrow, int trajectoryLevel) {
        LongRangeArrowEntity entity = new LongRangeArrowEntity(arrow.level());
        entity.restoreFrom(arrow);
        entity.setTrajectoryLevel(trajectoryLevel);
        return entity;
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder definition) {
        super.defineSynchedData(definition);
        definition.define(TRAJECTORY_LEVEL, 1);
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
        super.addAdditionalSaveData(output);
        output.putInt("vpe_trajectory_level", this.getTrajectoryLevel());
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
        super.readAdditionalSaveData(input);
        // Saves without the key load as level 1.
        this.setTrajectoryLevel(input.getIntOr("vpe_trajectory_level", 1));
    }

    @Override
    protected double getDefaultGravity() {
        // The scale drops by 0.12 per level from 0.72: level 1 gives 0.72, level 3 gives 0.48, and
        // level 4 and above stay at 0.36.
        double gravityScale = Math.max(0.36D, 0.72D - (this.getTrajectoryLevel() - 1) * 0.12D);
        return super.getDefaultGravity() * gravityScale;
    }

    public int getTrajectoryLevel() {
        return this.entityData.get(TRAJECTORY_LEVEL);
    }

    public void setTrajectoryLevel(int trajectoryLevel) {
        // Values below 1 are stored as 1, so the gravity scale never exceeds 0.72.
        this.entityData.set(TRAJECTORY_LEVEL, Math.max(1, trajectoryLevel));
    }
}
