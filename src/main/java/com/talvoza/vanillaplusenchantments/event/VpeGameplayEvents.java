/*
 * Static hooks that apply enchantment and curse effects, driven by a player, an item-use context,
 * a thrown trident or a dying entity. Each hook reads levels through VpeEnchantments.level and
 * acts only when the level is above zero, and several return early on the client side. The mending
 * hooks run every 40 ticks and repair items by spending health, food, sunlight or rain; tilling,
 * replanting and fire hooks change blocks around a clicked position; trident hooks pull, explode
 * or repeatedly damage targets. The only shared state is BACKWASH_HITS, which applyBackwash both
 * prunes and fills.
 */
package com.talvoza.vanillaplusenchantments.event;

import com.talvoza.vanillaplusenchantments.block.VpeBlocks;
import com.talvoza.vanillaplusenchantments.registry.VpeEnchantments;
import com.talvoza.vanillaplusenchantments.registry.VpeItemTags;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.arrow.ThrownTrident;
import net.minecraft.world.food.FoodData;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseFireBlock;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.FarmlandBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

public final class VpeGameplayEvents {
    /**
     * Entity event id broadcast by preventDeathWithUndyingCurse when a cursed armor piece is used
     * up, so clients can react to it.
     */
    public static final byte UNDYING_CURSE_ITEM_ACTIVATION_EVENT = 76;

    /**
     * Mending fires only when the player's tickCount is a multiple of this value, e.g. at ticks 0,
     * 40 and 80.
     */
    private static final int MENDING_INTERVAL_TICKS = 40;
    /**
     * Keyed by trident UUID, then by target entity id, holding the game time of that target's last
     * backwash hit; a static map shared by all levels.
     */
    private static final Map<UUID, Map<Integer, Long>> BACKWASH_HITS = new HashMap<>();

    private VpeGameplayEvents() {
    }

    /**
     * Each stack goes through mendStack, which applies at most one mending enchantment per pass.
     */
    public static void applyMending(ServerPlayer player) {
        if (player.tickCount % MENDING_INTERVAL_TICKS != 0) {
            return;
        }

        // The main inventory, less the selected slot; worn and held items are mended once, through
        // their equipment slots.
        for (int i = 0; i < Inventory.INVENTORY_SIZE; i++) {
            if (i != player.getInventory().getSelectedSlot()) {
                mendStack(player, player.getInventory().getItem(i));
            }
        }
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            mendStack(player, player.getItemBySlot(slot));
        }
    }

    /**
     * Gives boots with the curse a lift: each call adds 0.08 to vertical motion, capped at 0.35.
     */
    public static void applyAntigravityCurse(ServerPlayer player) {
        int level = VpeEnchantments.level(player.registryAccess(), player.getItemBySlot(EquipmentSlot.FEET), VpeEnchantments.CURSE_OF_ANTIGRAVITY);
        if (level <= 0) {
            return;
        }

        Vec3 motion = player.getDeltaMovement();
        // E.g. falling at y -0.5 becomes -0.42; rising at 0.3 becomes 0.35 rather than 0.38.
        player.setDeltaMovement(motion.x, Math.min(0.35D, motion.y + 0.08D), motion.z);
        // Clearing fall distance stops fall damage from the slowed descent, and hurtMarked makes
        // the server push the new motion to the client.
        player.resetFallDistance();
        player.hurtMarked = true;
    }

    /**
     * Tills a flat square around the clicked block, with the enchantment level as the radius;
     * crouching or a missing player turns it off.
     */
    public static void applyWideTilling(UseOnContext context) {
        ItemStack stack = context.getItemInHand();
        int level = VpeEnchantments.level(context.getLevel().registryAccess(), stack, VpeEnchantments.WIDE_TILLING);
        if (level <= 0 || !stack.is(VpeItemTags.HOES) || context.getPlayer() == null || context.getPlayer().isCrouching()) {
            return;
        }

        Level world = context.getLevel();
        if (world.isClientSide()) {
            return;
        }

        int radius = level;
        BlockPos center = context.getClickedPos();
        int converted = 0;
        // The square lies on the clicked block's Y only, so with radius 1 there are 8 neighbours
        // and with radius 2 there are 24.
        for (BlockPos pos : BlockPos.betweenClosed(center.offset(-radius, 0, -radius), center.offset(radius, 0, radius))) {
            // The clicked block itself is left out of the count and the tilling here.
            if (pos.equals(center)) {
                continue;
            }
            if (till(world, pos, context.getPlayer())) {
                converted++;
                // Caps conversions at radius * 8: radius 1 can till all 8 neighbours, radius 2
                // stops at 16 of its 24.
                if (converted >= radius * 8) {
                    break;
                }
            }
        }

        if (converted > 0 && context.getPlayer() instanceof ServerPlayer serverPlayer) {
            // Costs one durability per three blocks, but never less than one: 8 tilled costs 2, 2
            // tilled costs 1.
            stack.hurtAndBreak(Math.max(1, converted / 3), serverPlayer, context.getHand().asEquipmentSlot());
        }
    }

    /**
     * Replants a fully grown crop at pos with a hoe carrying Replanting, but only once pos has
     * already become air.
     */
    public static void replantCrop(ServerPlayer player, BlockPos pos, BlockState state, ItemStack tool) {
        int level = VpeEnchantments.level(player.registryAccess(), tool, VpeEnchantments.REPLANTING);
        if (level <= 0 || !tool.is(VpeItemTags.HOES) || !(state.getBlock() instanceof CropBlock crop) || !crop.isMaxAge(state)) {
            return;
        }

        Item seed = seedFor(crop);
        if (seed == null || !player.level().getBlockState(pos).isAir()) {
            return;
        }

        if (consumeSeed(player, seed)) {
            // Flag 3 places the age-0 crop with a block update and sends it to clients.
            player.level().setBlock(pos, crop.getStateForAge(0), 3);
        }
    }

    /**
     * When both enchantments are present, wildfire runs first and spreads golden fire, and then
     * the golden flame scorch runs as well.
     */
    public static void applyFlintAndSteelEffects(UseOnContext context) {
        ItemStack stack = context.getItemInHand();
        if (!isFlintAndSteel(stack) || context.getPlayer() == null || context.getLevel().isClientSide()) {
            return;
        }

        int wildfire = VpeEnchantments.level(context.getLevel().registryAccess(), stack, VpeEnchantments.CURSE_OF_WILDFIRE);
        int goldenFlame = VpeEnchantments.level(context.getLevel().registryAccess(), stack, VpeEnchantments.GOLDEN_FLAME);

        if (wildfire > 0) {
            scatterWildfire(context, goldenFlame > 0);
        }

        if (goldenFlame > 0) {
            scorchWithGoldenFlame(context);
        }
    }

    /**
     * Null-safe check on the context, the item kind and the Golden Flame level.
     */
    public static boolean hasGoldenFlame(UseOnContext context) {
        return context != null
                && isFlintAndSteel(context.getItemInHand())
                && VpeEnchantments.level(context.getLevel().registryAccess(), context.getItemInHand(), VpeEnchantments.GOLDEN_FLAME) > 0;
    }

    /**
     * Uses golden fire where it can survive, otherwise the fire state vanilla would choose for
     * that position.
     */
    public static BlockState goldenFireState(Level level, BlockPos pos) {
        BlockState golden = VpeBlocks.goldenFire().defaultBlockState();
        return golden.canSurvive(level, pos) ? golden : BaseFireBlock.getState(level, pos);
    }

    /**
     * Checks chest, head, legs, then feet, and uses up only the first armor piece with the curse;
     * returns true when death was prevented, false when no piece qualified.
     */
    public static boolean preventDeathWithUndyingCurse(LivingEntity entity) {
        for (EquipmentSlot slot : new EquipmentSlot[] {EquipmentSlot.CHEST, EquipmentSlot.HEAD, EquipmentSlot.LEGS, EquipmentSlot.FEET}) {
            ItemStack armor = entity.getItemBySlot(slot);
            if (armor.isEmpty() || VpeEnchantments.level(entity.registryAccess(), armor, VpeEnchantments.CURSE_OF_UNDYING) <= 0) {
                continue;
            }

            entity.level().broadcastEntityEvent(entity, UNDYING_CURSE_ITEM_ACTIVATION_EVENT);
            entity.setItemSlot(slot, ItemStack.EMPTY);
            entity.setHealth(1.0F);
            entity.removeAllEffects();
            // Durations are in ticks and amplifier 1 means level II: Regeneration II for 45 s,
            // Absorption II for 5 s, Fire Resistance for 40 s.
            entity.addEffect(new MobEffectInstance(MobEffects.REGENERATION, 900, 1));
            entity.addEffect(new MobEffectInstance(MobEffects.ABSORPTION, 100, 1));
            entity.addEffect(new MobEffectInstance(MobEffects.FIRE_RESISTANCE, 800, 0));
            return true;
        }

        return false;
    }

    /**
     * Undertow pulls a living target toward the trident's owner; Rupture then runs whether or not
     * a pull happened.
     */
    public static void applyTridentEntityHit(ThrownTrident trident, EntityHitResult result) {
        if (trident.level().isClientSide() || !(result.getEntity() instanceof LivingEntity target)) {
            return;
        }

        ItemStack weapon = trident.getWeaponItem();
        Entity owner = trident.getOwner();
        int undertow = VpeEnchantments.level(trident.level().registryAccess(), weapon, VpeEnchantments.UNDERTOW);
        if (undertow > 0 && owner != null) {
            Vec3 pull = owner.position().subtract(target.position());
            // Skips a zero-length pull (target within 0.01 blocks of the owner), which could not
            // be normalized.
            if (pull.lengthSqr() > 0.0001D) {
                // E.g. level 2 on a target in water or rain adds 0.56 toward the owner, and 0.36
                // on dry land.
                double strength = (target.isInWaterOrRain() ? 0.28D : 0.18D) * undertow;
                target.setDeltaMovement(target.getDeltaMovement().add(pull.normalize().scale(strength)));
                target.hurtMarked = true;
            }
        }

        explodeRupture(trident);
    }

    /**
     * Block hits trigger only Rupture; Undertow needs a living target.
     */
    public static void applyTridentBlockHit(ThrownTrident trident) {
        if (trident.level().isClientSide()) {
            return;
        }

        explodeRupture(trident);
    }

    /**
     * Damages living things the trident passes through, but only while noPhysics is set on it; the
     * owner is never hit.
     */
    public static void applyBackwash(ThrownTrident trident) {
        if (trident.level().isClientSide() || !trident.noPhysics || !(trident.level() instanceof ServerLevel sourceLevel)) {
            return;
        }

        ItemStack weapon = trident.getWeaponItem();
        int backwash = VpeEnchantments.level(trident.level().registryAccess(), weapon, VpeEnchantments.BACKWASH);
        if (backwash <= 0) {
            return;
        }

        Entity owner = trident.getOwner();
        long now = trident.level().getGameTime();
        // Drops hit times older than 40 ticks, and drops a trident's whole map once this pruning
        // empties it.
        BACKWASH_HITS.entrySet().removeIf(entry -> entry.getValue().values().removeIf(time -> time + 40L < now) && entry.getValue().isEmpty());

        for (LivingEntity living : trident.level().getEntitiesOfClass(LivingEntity.class, trident.getBoundingBox().inflate(0.45D), entity -> entity.isAlive() && entity != owner)) {
            // A trident gets a map only once something is in range.
            Map<Integer, Long> hits = BACKWASH_HITS.computeIfAbsent(trident.getUUID(), ignored -> new HashMap<>());
            long lastHit = hits.getOrDefault(living.getId(), 0L);
            // Each target is hit at most once every 10 ticks by the same trident.
            if (lastHit + 10L > now) {
                continue;
            }

            hits.put(living.getId(), now);
            // Damage is 2 + 1.5 per level, e.g. 5 at level 2; with no owner the trident counts as
            // its own attacker.
            living.hurtServer(sourceLevel, trident.damageSources().trident(trident, owner == null ? trident : owner), 2.0F + backwash * 1.5F);
        }
    }

    /**
     * Tries Vital, Hunger, Solar, then Soaked mending, and stops at the first that repairs; an
     * item with Hunger mending but too little food falls through to the later ones.
     */
    private static void mendStack(ServerPlayer player, ItemStack stack) {
        if (stack.isEmpty() || !stack.isDamageableItem() || !stack.isDamaged()) {
            return;
        }

        int vital = VpeEnchantments.level(player.registryAccess(), stack, VpeEnchantments.VITAL_MENDING);
        // Vital mending needs health above 8, repairs 1 + level points, and costs 1 magic damage
        // for each item it repairs.
        if (vital > 0 && player.getHealth() > 8.0F) {
            repair(stack, 1 + vital);
            player.hurtServer(player.level(), player.damageSources().magic(), 1.0F);
            return;
        }

        int hunger = VpeEnchantments.level(player.registryAccess(), stack, VpeEnchantments.HUNGER_MENDING);
        if (hunger > 0) {
            FoodData food = player.getFoodData();
            // Saturation is spent first; food level is spent only when saturation is below 1 and
            // food is above 6, so hunger mending never drains food below 6.
            if (food.getSaturationLevel() >= 1.0F) {
                food.setSaturation(Math.max(0.0F, food.getSaturationLevel() - 1.0F));
                repair(stack, 1 + hunger);
                return;
            }
            if (food.getFoodLevel() > 6) {
                food.setFoodLevel(food.getFoodLevel() - 1);
                repair(stack, 1 + hunger);
                return;
            }
        }

        int solar = VpeEnchantments.level(player.registryAccess(), stack, VpeEnchantments.SOLAR_MENDING);
        if (solar > 0 && isInSunlight(player)) {
            // Solar and Soaked repair exactly their level in points, one less than Vital or Hunger
            // at the same level.
            repair(stack, solar);
            return;
        }

        int soaked = VpeEnchantments.level(player.registryAccess(), stack, VpeEnchantments.SOAKED_MENDING);
        if (soaked > 0 && (player.isInWaterOrRain() || player.level().isRainingAt(player.blockPosition()))) {
            repair(stack, soaked);
        }
    }

    private static boolean isInSunlight(ServerPlayer player) {
        // Sunlight means the first 12000 ticks of each 24000-tick day, by the time of day, with no
        // rain and sky visible from the player's position.
        long dayTime = player.level().getLevelData().getDayTime() % 24000L;
        // A negative day time gives a negative remainder, which fails the >= 0 test and counts as
        // no sunlight.
        return dayTime >= 0L && dayTime < 12000L && !player.level().isRaining() && player.level().canSeeSkyFromBelowWater(player.blockPosition());
    }

    private static void repair(ItemStack stack, int amount) {
        // Damage value is clamped at 0, so over-repairing an almost whole item just makes it
        // whole.
        stack.setDamageValue(Math.max(0, stack.getDamageValue() - amount));
    }

    /**
     * Turns a dirt-like block into dry farmland (moisture 0) when the block above is air and the
     * player may interact there; returns whether it converted.
     */
    private static boolean till(Level level, BlockPos pos, Player player) {
        BlockState state = level.getBlockState(pos);
        if (!level.getBlockState(pos.above()).isAir() || !level.mayInteract(player, pos)) {
            return false;
        }
        if (state.is(Blocks.GRASS_BLOCK) || state.is(Blocks.DIRT) || state.is(Blocks.DIRT_PATH) || state.is(BlockTags.DIRT)) {
            level.setBlock(pos, Blocks.FARMLAND.defaultBlockState().setValue(FarmlandBlock.MOISTURE, 0), 3);
            return true;
        }
        return false;
    }

    /**
     * Creative players replant for free; others lose one seed from the first matching slot in the
     * full container, including slots beyond the main inventory.
     */
    private static boolean consumeSeed(ServerPlayer player, Item seed) {
        if (player.getAbilities().instabuild) {
            return true;
        }
        for (int i = 0; i < player.getInventory().getContainerSize(); i++) {
            ItemStack stack = player.getInventory().getItem(i);
            if (stack.is(seed)) {
                stack.shrink(1);
                return true;
            }
        }
        return false;
    }

    /**
     * Only these four crops map to a seed; any other crop gives null and replantCrop does nothing.
     */
    private static Item seedFor(CropBlock crop) {
        if (crop == Blocks.WHEAT) {
            return Items.WHEAT_SEEDS;
        }
        if (crop == Blocks.CARROTS) {
            return Items.CARROT;
        }
        if (crop == Blocks.POTATOES) {
            return Items.POTATO;
        }
        if (crop == Blocks.BEETROOTS) {
            return Items.BEETROOT_SEEDS;
        }
        return null;
    }

    /**
     * Centres on the block touching the clicked face, sets off a fiery 3.5-power explosion that
     * breaks no blocks, then spreads fire.
     */
    private static void scatterWildfire(UseOnContext context, boolean golden) {
        Level level = context.getLevel();
        BlockPos center = context.getClickedPos().relative(context.getClickedFace());
        level.explode(context.getPlayer(), center.getX() + 0.5D, center.getY() + 0.5D, center.getZ() + 0.5D, 3.5F, true, Level.ExplosionInteraction.NONE);

        for (BlockPos pos : BlockPos.betweenClosed(center.offset(-5, -5, -5), center.offset(5, 5, 5))) {
            // Keeps a disc of radius 5 on each of the 11 layers: offset (3,4) gives 25 and is
            // kept, (4,4) gives 32 and is skipped.
            if (horizontalDistanceSqr(pos, center) <= 25) {
                placeFireAround(level, pos, golden);
            }
        }
    }

    /**
     * Scorches every living entity, the user included, within 2.5 blocks of the box around the
     * block touching the clicked face: 4 magic damage and at least 80 ticks of burning.
     */
    private static void scorchWithGoldenFlame(UseOnContext context) {
        Level level = context.getLevel();
        BlockPos pos = context.getClickedPos().relative(context.getClickedFace());
        placeFire(level, pos, true);
        if (level instanceof ServerLevel serverLevel) {
            serverLevel.sendParticles(ParticleTypes.FLAME, pos.getX() + 0.5D, pos.getY() + 0.7D, pos.getZ() + 0.5D, 16, 0.35D, 0.2D, 0.35D, 0.02D);
            List<LivingEntity> targets = level.getEntitiesOfClass(LivingEntity.class, new AABB(pos).inflate(2.5D), Entity::isAlive);
            for (LivingEntity target : targets) {
                target.hurtServer(serverLevel, target.damageSources().magic(), 4.0F);
                target.setRemainingFireTicks(Math.max(target.getRemainingFireTicks(), 80));
            }
        }
    }

    /**
     * Lights pos first; if it still holds something that is neither air nor fire, it also tries
     * the block above and the four horizontal neighbours.
     */
    private static void placeFireAround(Level level, BlockPos pos, boolean golden) {
        placeFire(level, pos, golden);
        BlockState state = level.getBlockState(pos);
        // A solid block gets fire on top and on its sides
        if (!state.isAir() && !state.is(Blocks.FIRE) && !state.is(VpeBlocks.goldenFire())) {
            placeFire(level, pos.above(), golden);
            for (Direction direction : Direction.Plane.HORIZONTAL) {
                placeFire(level, pos.relative(direction), golden);
            }
        }
    }

    private static boolean placeFire(Level level, BlockPos pos, boolean golden) {
        BlockState fire = fireState(level, pos, golden);
        BlockState current = level.getBlockState(pos);
        // Only air or existing fire is replaced, and only where the chosen fire can survive; the
        // result is whether setBlock succeeded.
        if ((current.isAir() || current.is(Blocks.FIRE) || current.is(VpeBlocks.goldenFire())) && fire.canSurvive(level, pos)) {
            return level.setBlock(pos, fire, 3);
        }
        return false;
    }

    /**
     * Same fallback as goldenFireState, but the golden choice can be turned off.
     */
    private static BlockState fireState(Level level, BlockPos pos, boolean golden) {
        if (golden) {
            BlockState goldenFire = VpeBlocks.goldenFire().defaultBlockState();
            if (goldenFire.canSurvive(level, pos)) {
                return goldenFire;
            }
        }
        return BaseFireBlock.getState(level, pos);
    }

    private static int horizontalDistanceSqr(BlockPos left, BlockPos right) {
        int dx = left.getX() - right.getX();
        int dz = left.getZ() - right.getZ();
        return dx * dx + dz * dz;
    }

    /**
     * With Curse of Rupture, any hit sets off a 6-power fiery explosion at the trident and then
     * removes the trident, so it is lost.
     */
    private static void explodeRupture(ThrownTrident trident) {
        ItemStack weapon = trident.getWeaponItem();
        int rupture = VpeEnchantments.level(trident.level().registryAccess(), weapon, VpeEnchantments.CURSE_OF_RUPTURE);
        if (rupture <= 0) {
            return;
        }

        trident.level().explode(trident, trident.getX(), trident.getY(), trident.getZ(), 6.0F, true, Level.ExplosionInteraction.MOB);
        trident.discard();
    }

    /**
     * Vanilla flint and steel, or any item in the mod's flint-and-steel tag.
     */
    private static boolean isFlintAndSteel(ItemStack stack) {
        return stack.is(Items.FLINT_AND_STEEL) || stack.is(VpeItemTags.FLINT_AND_STEELS);
    }
}
