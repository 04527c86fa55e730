// Stand-in for Minecraft's ProjectileDeflection, written from the mod's calls.
package net.minecraft.world.entity.projectile;

import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;

public interface ProjectileDeflection {
    ProjectileDeflection NONE = (projectile, entity, random) -> { };
    ProjectileDeflection REVERSE = (projectile, entity, random) -> projectile.setDeltaMovement(projectile.getDeltaMovement().scale(-0.5));
    ProjectileDeflection AIM_DEFLECT = (projectile, entity, random) -> {
        if (entity != null) {
            projectile.setDeltaMovement(entity.getLookAngle().normalize());
        }
    };

    void deflect(Projectile projectile, Entity entity, RandomSource random);
}
