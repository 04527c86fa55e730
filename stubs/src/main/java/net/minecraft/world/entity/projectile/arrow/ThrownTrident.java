// Stand-in for Minecraft's ThrownTrident, written from the mod's calls.
package net.minecraft.world.entity.projectile.arrow;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

public class ThrownTrident extends AbstractArrow {
    public static final ResourceKey<Enchantment> LOYALTY = ResourceKey.create(Registries.ENCHANTMENT, Identifier.withDefaultNamespace("loyalty"));
    private boolean dealtDamage;

    public ThrownTrident(EntityType<? extends ThrownTrident> type, Level level) {
        super(type, level);
    }

    public ThrownTrident(Level level, LivingEntity owner, ItemStack stack) {
        super(EntityType.TRIDENT, owner, level, stack, stack);
    }

    @Override
    public ItemStack getWeaponItem() {
        return getPickupItemStackOrigin();
    }

    // With Loyalty, a trident that has hit something flies back to its owner through blocks.
    @Override
    public void tick() {
        Entity owner = getOwner();
        Holder<Enchantment> loyalty = level().registryAccess().lookupOrThrow(Registries.ENCHANTMENT).getOrThrow(LOYALTY);
        int level = EnchantmentHelper.getItemEnchantmentLevel(loyalty, getWeaponItem());
        // Unlike the game's trident, nothing here drops or discards it when its owner is gone or
        // dead.
        if (level > 0 && (dealtDamage || inGround || noPhysics) && owner != null) {
            noPhysics = true;
            inGround = false;
            Vec3 toOwner = owner.getEyePosition().subtract(position());
            setDeltaMovement(getDeltaMovement().scale(0.95).add(toOwner.normalize().scale(0.05 * level)));
        }
        super.tick();
    }

    @Override
    protected void onHitEntity(EntityHitResult result) {
        Entity target = result.getEntity();
        Entity owner = getOwner();
        dealtDamage = true;
        if (level() instanceof ServerLevel serverLevel) {
            // A flat 8 here, while the game's trident adds enchantment damage bonuses to its base
            // of 8.
            target.hurtServer(serverLevel, damageSources().trident(this, owner == null ? this : owner), 8.0F);
        }
        setDeltaMovement(getDeltaMovement().multiply(-0.01, -0.1, -0.01));
    }

    @Override
    protected void hitBlockEnchantmentEffects(ServerLevel level, BlockHitResult result, ItemStack weapon) {
        super.hitBlockEnchantmentEffects(level, result, getWeaponItem());
    }
}
