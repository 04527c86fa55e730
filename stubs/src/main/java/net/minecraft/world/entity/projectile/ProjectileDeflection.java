// Stand-in for Minecraft's ProjectileDeflection, written from the mod's calls.
package net.minecraft.world.entity.projectile;

import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;

public interface ProjectileDeflection {
    ProjectileDeflection AIM_DEFLECT = (projectile, entity, random) -> {
        if (entity != null) {
            projectile.setDeltaMovement(entity.getLookAngle().normalize());
        }
    };

    void deflect(Projectile projectile, Entity entity, RandomSource random);
}
