// Stand-in for Minecraft's ProjectileWeaponItem, written from the mod's calls.
package net.minecraft.world.item;

import java.util.List;
import java.util.function.Predicate;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.arrow.AbstractArrow;
import net.minecraft.world.entity.projectile.arrow.Arrow;

public abstract class ProjectileWeaponItem extends Item {
    public ProjectileWeaponItem(Item.Properties properties) {
        super(properties);
    }

    /**
     * This default accepts only plain arrows, whereas in Minecraft the method is abstract and bows
     * also take spectral and tipped arrows.
     */
    public Predicate<ItemStack> getAllSupportedProjectiles() {
        return stack -> stack.is(Items.ARROW);
    }

    // Takes one ammunition item per shot from the stack; creative players keep theirs.
    protected static List<ItemStack> draw(ItemStack weapon, ItemStack ammo, LivingEntity shooter) {
        if (ammo.isEmpty()) {
            return List.of();
        }
        boolean infinite = shooter instanceof Player player && player.getAbilities().instabuild;
        return List.of(infinite ? ammo.copyWithCount(1) : ammo.split(1));
    }

    protected void shoot(ServerLevel level, LivingEntity shooter, InteractionHand hand, ItemStack weapon, List<ItemStack> projectiles,
            float velocity, float inaccuracy, boolean crit, LivingEntity target) {
        for (ItemStack ammo : projectiles) {
            AbstractArrow arrow = new Arrow(level, shooter, ammo.copyWithCount(1), weapon);
            arrow.setCritArrow(crit);
            arrow.shootFromRotation(shooter, shooter.getXRot(), shooter.getYRot(), 0.0F, velocity, inaccuracy);
            level.addFreshEntity(arrow);
            weapon.hurtAndBreak(1, shooter, hand.asEquipmentSlot());
        }
    }
}
