/*
 * Adds server-side behaviour for the mod's enchantments on Fabric. Fabric events are wired up in
 * register(), and a few public static hooks are called from outside this class: incoming damage,
 * arrow hits, fishing retrieval, bow charge and crossbow firing. Per-entity state for multi-step
 * effects lives in static maps keyed by UUID. Hits and use callbacks arm or consume that state,
 * and the end-of-tick handler advances or expires it. Follow-up and spear charge depend on order:
 * modifyIncomingDamage reads the stored state before the hit lands, and afterLivingDamage then
 * re-arms or clears it.
 */
package com.talvoza.vanillaplusenchantments.fabric.event;

import com.talvoza.vanillaplusenchantments.event.VpeGameplayEvents;
import com.talvoza.vanillaplusenchantments.event.VpeProjectileEvents;
import com.talvoza.vanillaplusenchantments.fabric.mixin.BlockDisplayAccessor;
import com.talvoza.vanillaplusenchantments.fabric.mixin.DisplayAccessor;
import com.talvoza.vanillaplusenchantments.fabric.registry.VpeMobEffectsFabric;
import com.talvoza.vanillaplusenchantments.registry.VpeEnchantments;
import com.talvoza.vanillaplusenchantments.registry.VpeItemTags;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.fabricmc.fabric.api.event.player.UseEntityCallback;
import net.fabricmc.fabric.api.event.player.UseItemCallback;
import net.fabricmc.fabric.api.item.v1.DefaultItemComponentEvents;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Display;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityReference;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Shearable;
import net.minecraft.world.entity.animal.sheep.Sheep;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.FishingHook;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.entity.projectile.ProjectileDeflection;
import net.minecraft.world.entity.projectile.arrow.AbstractArrow;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.CrossbowItem;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.ChargedProjectiles;
import net.minecraft.world.item.enchantment.Enchantable;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BrushableBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.level.storage.loot.BuiltInLootTables;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

public final class VpeFabricEvents {
    /**
     * Enchantability values for vanilla items that get an ENCHANTABLE component in
     * onModifyDefaultComponents; a higher value gives better enchanting-table rolls.
     */
    private static final int SHIELD_ENCHANTABILITY = 12;
    private static final int ELYTRA_ENCHANTABILITY = 10;
    private static final int SHEARS_ENCHANTABILITY = 15;
    private static final int BRUSH_ENCHANTABILITY = 10;
    private static final int SPYGLASS_ENCHANTABILITY = 12;
    private static final int FLINT_AND_STEEL_ENCHANTABILITY = 8;

    /**
     * RGB glow colour forced on relic-sense markers, and how long each marker lives before
     * cleanupRelicSenseMarkers discards it.
     */
    private static final int RELIC_SENSE_GLOW_COLOR = 0x66FFF2;
    private static final int RELIC_SENSE_MARKER_TICKS = 60;
    /**
     * Follow-up adds this much flat damage per level to the next melee hit, if that hit comes
     * within FOLLOW_UP_DURATION_TICKS of the previous one.
     */
    private static final float FOLLOW_UP_DAMAGE_PER_LEVEL = 1.25F;
    private static final int FOLLOW_UP_DURATION_TICKS = 60;

    // Set while extra blocks are being broken so the break event does not recurse.
    private static final ThreadLocal<Boolean> CHAIN_BREAKING = ThreadLocal.withInitial(() -> false);
    /**
     * Keyed by the attacker's UUID, which can be any living entity and not only a player. Holds
     * the level and expiry of the pending follow-up bonus.
     */
    private static final Map<UUID, FollowUpState> FOLLOW_UP = new HashMap<>();
    /**
     * Per-player sprint progress toward an armed spear charge. It is rebuilt each tick by
     * updateSpearCharge and reset to unarmed by consumeSpearCharge.
     */
    private static final Map<UUID, SpearChargeState> SPEAR_CHARGES = new HashMap<>();
    /**
     * Game tick at which Second Wind may trigger again, keyed by the victim's UUID.
     */
    private static final Map<UUID, Long> SECOND_WIND_COOLDOWNS = new HashMap<>();
    /**
     * The entity each scoping player is currently fixing on, and for how many consecutive ticks.
     */
    private static final Map<UUID, MarkState> MARK_TARGETS = new HashMap<>();
    private static final Map<UUID, Long> MARK_COOLDOWNS = new HashMap<>();
    /**
     * Keyed by the player's UUID. Holds the tick before which relic sense cannot fire again.
     */
    private static final Map<UUID, Long> RELIC_SENSE_COOLDOWNS = new HashMap<>();
    /**
     * Keyed by the UUID of the spawned marker entity rather than the player, so markers can be
     * found and discarded later.
     */
    private static final Map<UUID, RelicSenseMarker> RELIC_SENSE_MARKERS = new HashMap<>();
    /**
     * Crossbow auto-fire progress per player: the capped level, which shot comes next in the
     * cycle, and the tick it may fire.
     */
    private static final Map<UUID, RepeatingFireState> REPEATING_FIRE = new HashMap<>();
    /**
     * Players this class has silenced. Only they are unsilenced later, so silence set by anything
     * else is left alone.
     */
    private static final Set<UUID> FORCED_SILENT = new HashSet<>();

    private VpeFabricEvents() {
    }

    public static void register() {
        // Each handler below is a static method of this class. The use callbacks return PASS
        // unless they fully handle the interaction themselves.
        DefaultItemComponentEvents.MODIFY.register(VpeFabricEvents::onModifyDefaultComponents);
        ServerLivingEntityEvents.AFTER_DAMAGE.register(VpeFabricEvents::afterLivingDamage);
        ServerLivingEntityEvents.ALLOW_DEATH.register(VpeFabricEvents::allowDeath);
        ServerTickEvents.END_SERVER_TICK.register(VpeFabricEvents::onServerTick);
        PlayerBlockBreakEvents.AFTER.register(VpeFabricEvents::onBreakBlock);
        UseEntityCallback.EVENT.register(VpeFabricEvents::onUseEntity);
        UseBlockCallback.EVENT.register(VpeFabricEvents::onUseBlock);
        UseItemCallback.EVENT.register(VpeFabricEvents::onUseItem);
    }

    /**
     * Runs when default item components are built, so the listed vanilla items become enchantable
     * without changing their item classes.
     */
    private static void onModifyDefaultComponents(DefaultItemComponentEvents.ModifyContext context) {
        patchEnchantable(context, Items.SHIELD, SHIELD_ENCHANTABILITY);
        patchEnchantable(context, Items.ELYTRA, ELYTRA_ENCHANTABILITY);
        patchEnchantable(context, Items.SHEARS, SHEARS_ENCHANTABILITY);
        patchEnchantable(context, Items.BRUSH, BRUSH_ENCHANTABILITY);
        patchEnchantable(context, Items.SPYGLASS, SPYGLASS_ENCHANTABILITY);
        patchEnchantable(context, Items.FLINT_AND_STEEL, FLINT_AND_STEEL_ENCHANTABILITY);
    }

    private static void patchEnchantable(DefaultItemComponentEvents.ModifyContext context, Item item, int value) {
        context.modify(item, builder -> builder.set(DataComponents.ENCHANTABLE, new Enchantable(value)));
    }

    /**
     * Public hook that returns the adjusted damage before it is applied. Melee bonuses apply only
     * when the attacker is also the direct entity. Chestplate reductions are then multiplied in,
     * but only for their matching damage type. Example: Insulation 2 against freeze damage
     * multiplies by 1 - 0.4 = 0.6.
     */
    public static float modifyIncomingDamage(LivingEntity victim, DamageSource source, float amount) {
        DamageContext context = DamageContext.create(victim, source);

        if (context.attacker() != null && context.directMelee()) {
            ItemStack weapon = context.attacker().getWeaponItem();
            if (!weapon.isEmpty()) {
                // Follow-up runs first, so the spear bonus is added to an amount that may already
                // include the follow-up bonus.
                amount = applyFollowUp(amount, context.attacker(), weapon, victim);
                amount = applySpearChargeDamage(amount, context.attacker(), weapon);
            }
        }

        int insulationLevel = enchantmentLevel(victim, EquipmentSlot.CHEST, VpeEnchantments.INSULATION);
        if (insulationLevel > 0 && source.is(DamageTypes.FREEZE)) {
            amount *= 1.0F - (0.20F * insulationLevel);
        }

        int impactGuardLevel = enchantmentLevel(victim, EquipmentSlot.CHEST, VpeEnchantments.IMPACT_GUARD);
        if (impactGuardLevel > 0 && source.is(DamageTypes.FLY_INTO_WALL)) {
            // The reduction is floored at a multiplier of 0.20. Impact Guard 3 gives 0.4, and
            // level 4 or above gives 0.2.
            amount *= Math.max(0.20F, 1.0F - (0.20F * impactGuardLevel));
        }

        return amount;
    }

    /**
     * Runs after damage is applied. Follow-up is re-armed here, after modifyIncomingDamage has
     * consumed the old state, so a chain of hits keeps each bonus alive for the next hit.
     */
    private static void afterLivingDamage(LivingEntity victim, DamageSource source, float baseDamageTaken, float damageTaken, boolean blocked) {
        DamageContext context = DamageContext.create(victim, source);
        if (context.attacker() != null && context.directMelee()) {
            ItemStack weapon = context.attacker().getWeaponItem();
            if (!weapon.isEmpty()) {
                armFollowUp(context.attacker(), weapon, victim.level().getGameTime());
                applyLaceration(victim, context.attacker(), weapon);
                consumeSpearCharge(victim, context.attacker(), weapon);
            }
        }

        // Checked for every damage source, melee or not.
        applySecondWind(victim, damageTaken);

        // Shield effects only run when the hit was blocked. damageTaken is passed through but
        // applyShieldBlock does not read it.
        if (blocked) {
            applyShieldBlock(victim, source, damageTaken);
        }
    }

    private static void onServerTick(MinecraftServer server) {
        // Overworld game time is the single clock used for expiry checks in this tick.
        long gameTime = server.overworld().getGameTime();

        for (ServerLevel level : server.getAllLevels()) {
            // Stale markers are cleared in every level before any player logic runs.
            cleanupRelicSenseMarkers(level, gameTime);
        }

        // Per-player effects run in this fixed order each tick. Expired state is dropped first, so
        // the later steps read fresh entries.
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            cleanupExpiredPlayerState(player.getUUID(), gameTime);
            convertRemovedEnchantments(player);
            applyInsulation(player);
            updateSpearCharge(player);
            applyGathering(player);
            applyMagnetism(player);
            applySilentRunning(player);
            applyElytraEffects(player);
            applySpyglassEffects(player, gameTime);
            applyRepeatingFire(player);
            VpeGameplayEvents.applyAntigravityCurse(player);
            VpeGameplayEvents.applyMending(player);
        }
    }

    /**
     * Using a held item on a block can also trigger relic sense. PASS lets vanilla block
     * interaction continue.
     */
    private static InteractionResult onUseBlock(Player player, Level level, InteractionHand hand, BlockHitResult hitResult) {
        if (player instanceof ServerPlayer serverPlayer) {
            triggerRelicSense(serverPlayer, player.getItemInHand(hand));
        }

        return InteractionResult.PASS;
    }

    private static InteractionResult onUseItem(Player player, Level level, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        if (player instanceof ServerPlayer serverPlayer) {
            triggerRelicSense(serverPlayer, stack);
        }

        return InteractionResult.PASS;
    }

    /**
     * Fabric's after-break event. It returns early while CHAIN_BREAKING is set, because the blocks
     * that chainBreak and shearBurst destroy fire this same event.
     */
    private static void onBreakBlock(Level level, Player rawPlayer, BlockPos pos, BlockState state, BlockEntity blockEntity) {
        if (!(rawPlayer instanceof ServerPlayer player) || CHAIN_BREAKING.get()) {
            return;
        }

        ItemStack tool = player.getMainHandItem();
        int veinBreaker = VpeEnchantments.level(player.registryAccess(), tool, VpeEnchantments.VEIN_BREAKER);
        // Crouching turns vein breaking off. The block budget is 8 per level, so Vein Breaker 2
        // breaks up to 16 extra blocks.
        if (veinBreaker > 0 && !player.isCrouching()) {
            chainBreak(player, pos, state, 8 * veinBreaker);
        }

        int broadCut = VpeEnchantments.level(player.registryAccess(), tool, VpeEnchantments.BROAD_CUT);
        // Broad Cut needs a tool in the shears tag and is also turned off by crouching. The limit
        // is 3 + 3 per level, which is 6 at level 1.
        if (broadCut > 0 && tool.is(VpeItemTags.SHEARS) && !player.isCrouching()) {
            shearBurst(player, pos, state, 3 + (broadCut * 3));
        }

        // Replanting is attempted on every server-side break, whether or not the chain effects
        // above ran.
        VpeGameplayEvents.replantCrop(player, pos, state, tool);
    }

    /**
     * Fabric cancels the death when this returns false, which happens when the undying-curse
     * helper reports that it prevented the death.
     */
    private static boolean allowDeath(LivingEntity entity, DamageSource source, float damageAmount) {
        return !VpeGameplayEvents.preventDeathWithUndyingCurse(entity);
    }

    private static InteractionResult onUseEntity(Player rawPlayer, Level level, InteractionHand hand, Entity target, EntityHitResult hitResult) {
        // Only a server player using an item on a living entity is handled; every other case
        // passes through to vanilla.
        if (level.isClientSide() || !(rawPlayer instanceof ServerPlayer player) || !(target instanceof LivingEntity living)) {
            return InteractionResult.PASS;
        }

        ItemStack stack = player.getItemInHand(hand);
        int woolHarvest = VpeEnchantments.level(player.registryAccess(), stack, VpeEnchantments.WOOL_HARVEST);
        // Needs Wool Harvest, a shears-tag item, and a target that is ready to shear.
        if (woolHarvest > 0 && stack.is(VpeItemTags.SHEARS) && living instanceof Shearable shearable && shearable.readyForShearing()) {
            shearable.shear((ServerLevel) level, SoundSource.PLAYERS, stack);
            if (living instanceof Sheep sheep) {
                spawnExtraSheepWool((ServerLevel) level, sheep, woolHarvest);
            }
            living.gameEvent(GameEvent.SHEAR, player);
            stack.hurtAndBreak(1, player, hand.asEquipmentSlot());
            // A non-PASS result stops further use handling, so vanilla shearing does not also run
            // on this click.
            return InteractionResult.SUCCESS_SERVER;
        }

        return InteractionResult.PASS;
    }

    public static void onArrowHit(AbstractArrow arrow, Vec3 position, boolean allowRecoveryDrop) {
        VpeProjectileEvents.applyArrowHitEffects(arrow, position, allowRecoveryDrop);
    }

    /**
     * Public hook for when a fishing hook is reeled in. Extra loot rolls run only when
     * retrieveResult equals 1, in a server level, with a player owner.
     */
    public static void onFishingRetrieve(FishingHook hook, ItemStack rod, int retrieveResult) {
        if (retrieveResult != 1 || !(hook.level() instanceof ServerLevel level)) {
            return;
        }

        Player owner = hook.getPlayerOwner();
        if (owner == null) {
            return;
        }

        int enchantmentLevel = VpeEnchantments.level(owner.registryAccess(), rod, VpeEnchantments.BOUNTIFUL_CATCH);
        if (enchantmentLevel <= 0) {
            return;
        }

        // Rolls 0 to level extra times, uniformly, so Bountiful Catch 2 gives 0, 1 or 2 extra
        // catches.
        int extraRolls = level.getRandom().nextInt(enchantmentLevel + 1);
        for (int i = 0; i < extraRolls; i++) {
            // The parameters match a fishing loot roll at the hook's position, using the rod and
            // the owner's luck.
            LootParams params = new LootParams.Builder(level)
                    .withParameter(LootContextParams.ORIGIN, hook.position())
                    .withParameter(LootContextParams.TOOL, rod)
                    .withParameter(LootContextParams.THIS_ENTITY, hook)
                    .withLuck(owner.getLuck())
                    .create(LootContextParamSets.FISHING);
            LootTable lootTable = level.getServer().reloadableRegistries().getLootTable(BuiltInLootTables.FISHING);
            for (ItemStack itemStack : lootTable.getRandomItems(params)) {
                ItemEntity entity = new ItemEntity(level, hook.getX(), hook.getY(), hook.getZ(), itemStack);
                double xa = owner.getX() - hook.getX();
                double ya = owner.getY() - hook.getY();
                double za = owner.getZ() - hook.getZ();
                // Flings each item toward the owner at a tenth of the offset, with extra lift from
                // the fourth root of the distance. Example: an owner 16 blocks away at the same
                // height gives horizontal speed 1.6 and vertical speed sqrt(sqrt(256)) * 0.08 =
                // 0.32.
                entity.setDeltaMovement(xa * 0.1, ya * 0.1 + Math.sqrt(Math.sqrt(xa * xa + ya * ya + za * za)) * 0.08, za * 0.1);
                level.addFreshEntity(entity);
            }
        }
    }

    public static double modifyKnockback(LivingEntity entity, double power) {
        return power;
    }

    /**
     * Public hook that inflates how long a bow counts as drawn. Quickdraw adds 3 ticks per level,
     * capped at 20, the vanilla full-draw time. Example: level 2 with 10 ticks held gives 16.
     */
    public static int adjustBowChargeTicks(LivingEntity entity, ItemStack bow, int timeHeld) {
        if (entity == null || bow.isEmpty() || !(bow.getItem() instanceof BowItem)) {
            return timeHeld;
        }

        int level = VpeEnchantments.level(entity.registryAccess(), bow, VpeEnchantments.QUICKDRAW);
        if (level <= 0) {
            return timeHeld;
        }

        return Math.min(20, timeHeld + (level * 3));
    }

    /**
     * Public entry that starts a repeating-fire cycle on a first shot. It schedules shot 0's delay
     * and records shot 1 as next, or 0 when the level is 1, since 1 % 1 = 0. Levels are capped at
     * 5.
     */
    public static void armRepeatingFire(ServerPlayer player, ItemStack crossbowStack) {
        int level = Math.min(5, VpeEnchantments.level(player.registryAccess(), crossbowStack, VpeEnchantments.REPEATING_FIRE));
        if (level > 0) {
            REPEATING_FIRE.put(player.getUUID(), new RepeatingFireState(level, 1 % level, player.level().getGameTime() + repeatingFireDelay(level, 0)));
        }
    }

    /**
     * Each tick while the player holds use on a charged Repeating Fire crossbow, this fires one
     * more volley when the scheduled tick is reached. Stopping use, or switching away from a
     * crossbow, clears the state.
     */
    private static void applyRepeatingFire(ServerPlayer player) {
        if (!player.isUsingItem()) {
            REPEATING_FIRE.remove(player.getUUID());
            return;
        }

        InteractionHand hand = player.getUsedItemHand();
        ItemStack crossbowStack = player.getUseItem();
        if (!(crossbowStack.getItem() instanceof CrossbowItem crossbow)) {
            REPEATING_FIRE.remove(player.getUUID());
            return;
        }

        int level = Math.min(5, VpeEnchantments.level(player.registryAccess(), crossbowStack, VpeEnchantments.REPEATING_FIRE));
        // An uncharged crossbow or a level of 0 leaves any stored state untouched.
        if (level <= 0 || !CrossbowItem.isCharged(crossbowStack)) {
            return;
        }

        UUID playerId = player.getUUID();
        long gameTime = player.level().getGameTime();
        RepeatingFireState state = REPEATING_FIRE.get(playerId);
        // A state built for a different level is treated as stale. The shot fires at once and the
        // cycle restarts at index 0.
        if (state != null && state.level() == level && state.nextFireTick() > gameTime) {
            return;
        }

        int shotIndex = state != null && state.level() == level ? state.shotIndex() : 0;
        ChargedProjectiles chargedProjectiles = crossbowStack.getOrDefault(DataComponents.CHARGED_PROJECTILES, ChargedProjectiles.EMPTY);
        // Rockets launch at speed 1.6 and arrows at 3.15, the values passed to performShooting.
        float power = chargedProjectiles.contains(Items.FIREWORK_ROCKET) ? 1.6F : 3.15F;
        crossbow.performShooting(player.level(), player, hand, crossbowStack, power, 1.0F, null);
        // With no ammunition left for this crossbow, the cycle ends and the player's use is
        // stopped.
        if (player.getProjectile(crossbowStack).isEmpty()) {
            REPEATING_FIRE.remove(playerId);
            player.stopUsingItem();
            return;
        }
        armRepeatingFire(player, crossbowStack, shotIndex);
        // Use is restarted so the player stays in the using state that the next tick's isUsingItem
        // check needs.
        player.startUsingItem(hand);
    }

    /**
     * Schedules the shot after shotIndex using that shot's slice of the 20-tick cycle, and
     * advances the index modulo level.
     */
    private static void armRepeatingFire(ServerPlayer player, ItemStack crossbowStack, int shotIndex) {
        int level = Math.min(5, VpeEnchantments.level(player.registryAccess(), crossbowStack, VpeEnchantments.REPEATING_FIRE));
        if (level > 0) {
            REPEATING_FIRE.put(player.getUUID(), new RepeatingFireState(level, (shotIndex + 1) % level, player.level().getGameTime() + repeatingFireDelay(level, shotIndex)));
        }
    }

    // Spreads the shots of one cycle evenly over 20 ticks, at least one tick apart.
    private static int repeatingFireDelay(int level, int shotIndex) {
        // Integer division spreads any rounding across the slices. Level 3 gives slices of 0→6,
        // 6→13 and 13→20, so delays of 6, 7 and 7 that add up to 20.
        int start = shotIndex * 20 / level;
        int end = (shotIndex + 1) * 20 / level;
        return Math.max(1, end - start);
    }

    /**
     * Adds the bonus only when a follow-up is armed and has not expired. It uses the higher of the
     * stored level and the current weapon's level; stored 2 and current 1 add 2 × 1.25 = 2.5. The
     * entry is removed, so each arming boosts one hit.
     */
    private static float applyFollowUp(float amount, LivingEntity attacker, ItemStack weapon, LivingEntity victim) {
        int level = VpeEnchantments.level(attacker.registryAccess(), weapon, VpeEnchantments.FOLLOW_UP);
        if (level <= 0) {
            return amount;
        }

        FollowUpState state = FOLLOW_UP.get(attacker.getUUID());
        if (state == null || state.expiresAt() < victim.level().getGameTime()) {
            return amount;
        }

        FOLLOW_UP.remove(attacker.getUUID());
        return amount + (Math.max(level, state.level()) * FOLLOW_UP_DAMAGE_PER_LEVEL);
    }

    /**
     * Re-armed after every direct melee hit with a Follow-up weapon, replacing any earlier entry
     * and pushing the expiry 60 ticks ahead.
     */
    private static void armFollowUp(LivingEntity attacker, ItemStack weapon, long gameTime) {
        int level = VpeEnchantments.level(attacker.registryAccess(), weapon, VpeEnchantments.FOLLOW_UP);
        if (level > 0) {
            FOLLOW_UP.put(attacker.getUUID(), new FollowUpState(level, gameTime + FOLLOW_UP_DURATION_TICKS));
        }
    }

    /**
     * Bleeding lasts 60 + 20 per level ticks, with amplifier level - 1. The flags keep the
     * particles hidden but show the icon.
     */
    private static void applyLaceration(LivingEntity victim, LivingEntity attacker, ItemStack weapon) {
        int level = VpeEnchantments.level(attacker.registryAccess(), weapon, VpeEnchantments.LACERATION);
        if (level > 0) {
            victim.addEffect(new MobEffectInstance(VpeMobEffectsFabric.BLEEDING, 60 + (level * 20), Math.max(0, level - 1), false, false, true));
        }
    }

    /**
     * Adds a flat bonus only while the attacker's spear charge is armed: 0.4 per Charge Ready
     * level plus 0.8 per Breakline level. Charge Ready 2 with Breakline 1 adds 1.6.
     */
    private static float applySpearChargeDamage(float amount, LivingEntity attacker, ItemStack weapon) {
        if (!weapon.is(VpeItemTags.SPEARS)) {
            return amount;
        }

        SpearChargeState state = SPEAR_CHARGES.get(attacker.getUUID());
        if (state == null || !state.armed()) {
            return amount;
        }

        int chargeReady = VpeEnchantments.level(attacker.registryAccess(), weapon, VpeEnchantments.CHARGE_READY);
        int breakline = VpeEnchantments.level(attacker.registryAccess(), weapon, VpeEnchantments.BREAKLINE);
        return amount + (chargeReady * 0.4F) + (breakline * 0.8F);
    }

    /**
     * Applies the Breakline knockback, pushing the victim away from the attacker, and then disarms
     * the charge. The next hit needs a fresh sprint.
     */
    private static void consumeSpearCharge(LivingEntity victim, LivingEntity attacker, ItemStack weapon) {
        if (!weapon.is(VpeItemTags.SPEARS)) {
            return;
        }

        SpearChargeState state = SPEAR_CHARGES.get(attacker.getUUID());
        if (state == null || !state.armed()) {
            return;
        }

        int breakline = VpeEnchantments.level(attacker.registryAccess(), weapon, VpeEnchantments.BREAKLINE);
        if (breakline > 0) {
            victim.knockback(0.4F + breakline * 0.25F, attacker.getX() - victim.getX(), attacker.getZ() - victim.getZ());
        }

        SPEAR_CHARGES.put(attacker.getUUID(), new SpearChargeState(0, false));
    }

    private static void applySecondWind(LivingEntity victim, float damageTaken) {
        int level = enchantmentLevel(victim, EquipmentSlot.CHEST, VpeEnchantments.SECOND_WIND);
        if (level <= 0 || damageTaken < 6.0F || !(victim.level() instanceof ServerLevel levelAccess)) {
            return;
        }

        long now = levelAccess.getGameTime();
        long readyAt = SECOND_WIND_COOLDOWNS.getOrDefault(victim.getUUID(), 0L);
        if (readyAt > now) {
            return;
        }

        victim.addEffect(new MobEffectInstance(MobEffects.RESISTANCE, 80 + (level * 20), 0, false, false, false));
        victim.addEffect(new MobEffectInstance(MobEffects.REGENERATION, 60 + (level * 20), Math.max(0, level - 1), false, false, false));
        SECOND_WIND_COOLDOWNS.put(victim.getUUID(), now + 400L);
    }

    /**
     * Deflection sends a blocked projectile back, and Counter Guard knocks back and slows the
     * entity that caused the damage. Both can trigger on the same block.
     */
    private static void applyShieldBlock(LivingEntity blocker, DamageSource source, float damageTaken) {
        ItemStack shield = activeShield(blocker);
        if (shield.isEmpty()) {
            return;
        }

        int deflection = VpeEnchantments.level(blocker.registryAccess(), shield, VpeEnchantments.DEFLECTION);
        if (deflection > 0 && source.getDirectEntity() instanceof Projectile projectile) {
            // Return speed is the incoming speed, raised to at least 0.8, plus 0.15 per level. A
            // 0.5 projectile blocked with Deflection 2 returns at 0.8 + 0.3 = 1.1.
            double speed = Math.max(0.8, projectile.getDeltaMovement().length()) + (deflection * 0.15);
            // The direction is read before deflect, which replaces the incoming motion.
            Vec3 direction = reflectedProjectileDirection(blocker, projectile);
            projectile.deflect(ProjectileDeflection.AIM_DEFLECT, blocker, EntityReference.of(blocker), true);
            projectile.setDeltaMovement(direction.scale(speed));
        }

        int counterGuard = VpeEnchantments.level(blocker.registryAccess(), shield, VpeEnchantments.COUNTER_GUARD);
        if (counterGuard > 0 && source.getEntity() instanceof LivingEntity attacker) {
            // Knockback strength is 0.35 + 0.2 per level, pushing the attacker away from the
            // blocker. Slowness lasts 20 + 10 per level ticks.
            attacker.knockback(0.35F + (counterGuard * 0.2F), blocker.getX() - attacker.getX(), blocker.getZ() - attacker.getZ());
            attacker.addEffect(new MobEffectInstance(MobEffects.SLOWNESS, 20 + (counterGuard * 10), 0, false, false, false));
        }
    }

    private static void applyInsulation(ServerPlayer player) {
        int insulation = enchantmentLevel(player, EquipmentSlot.CHEST, VpeEnchantments.INSULATION);
        if (insulation > 0) {
            // Thaws by 1 + level frozen ticks each tick, never going below zero.
            player.setTicksFrozen(Math.max(0, player.getTicksFrozen() - (1 + insulation)));
        }
    }

    /**
     * Counts consecutive ticks of sprinting on the ground while holding a Charge Ready spear. The
     * charge arms once the count reaches max(4, 16 - 4 × level): 12 ticks at level 1, 8 at level
     * 2, and 4 from level 3 up. Stopping sprinting or leaving the ground resets the count.
     */
    private static void updateSpearCharge(ServerPlayer player) {
        ItemStack weapon = player.getWeaponItem();
        int chargeReady = VpeEnchantments.level(player.registryAccess(), weapon, VpeEnchantments.CHARGE_READY);
        if (chargeReady <= 0 || !weapon.is(VpeItemTags.SPEARS)) {
            SPEAR_CHARGES.remove(player.getUUID());
            return;
        }

        SpearChargeState previous = SPEAR_CHARGES.getOrDefault(player.getUUID(), new SpearChargeState(0, false));
        if (player.isSprinting() && player.onGround()) {
            int ticks = previous.sprintTicks() + 1;
            int threshold = Math.max(4, 16 - (chargeReady * 4));
            SPEAR_CHARGES.put(player.getUUID(), new SpearChargeState(ticks, ticks >= threshold));
        } else {
            SPEAR_CHARGES.put(player.getUUID(), new SpearChargeState(0, false));
        }
    }

    /**
     * Runs once every 4 player ticks, with a tool-tag item in the main hand. The pull radius is 3
     * + 1.5 per level.
     */
    private static void applyGathering(ServerPlayer player) {
        ItemStack tool = player.getMainHandItem();
        int level = VpeEnchantments.level(player.registryAccess(), tool, VpeEnchantments.GATHERING);
        if (level <= 0 || !tool.is(VpeItemTags.ALL_TOOLS) || player.tickCount % 4 != 0) {
            return;
        }

        pullDrops(player, 3.0 + level * 1.5);
    }

    /**
     * Chestplate-based variant that also runs every 4 ticks, with a larger radius of 4 + 2 per
     * level.
     */
    private static void applyMagnetism(ServerPlayer player) {
        int level = enchantmentLevel(player, EquipmentSlot.CHEST, VpeEnchantments.MAGNETISM);
        if (level <= 0 || player.tickCount % 4 != 0) {
            return;
        }

        pullDrops(player, 4.0 + level * 2.0);
    }

    /**
     * Nudges items and experience orbs toward a point 0.75 above the player's feet. The box query
     * is cubic, so corners beyond radius are pulled too. Items still under pickup delay are
     * skipped, so fresh drops are not yanked back at once.
     */
    private static void pullDrops(ServerPlayer player, double radius) {
        Vec3 center = player.position().add(0.0, 0.75, 0.0);
        player.level()
                .getEntitiesOfClass(ItemEntity.class, player.getBoundingBox().inflate(radius), item -> item.isAlive() && !item.hasPickUpDelay())
                .forEach(item -> {
                    Vec3 impulse = center.subtract(item.position());
                    // Distance is floored at 0.25 so the radius/distance term stays bounded. With
                    // radius 6 and distance 3, an item gets 0.12 + 2 × 0.02 = 0.16 added per pull.
                    double distance = Math.max(0.25, impulse.length());
                    item.setDeltaMovement(item.getDeltaMovement().add(impulse.normalize().scale(0.12 + (radius / distance) * 0.02)));
                });
        player.level()
                .getEntitiesOfClass(ExperienceOrb.class, player.getBoundingBox().inflate(radius), Entity::isAlive)
                .forEach(orb -> {
                    Vec3 impulse = center.subtract(orb.position());
                    double distance = Math.max(0.25, impulse.length());
                    orb.setDeltaMovement(orb.getDeltaMovement().add(impulse.normalize().scale(0.10 + (radius / distance) * 0.015)));
                });
    }

    private static void convertRemovedEnchantments(ServerPlayer player) {
        // Every inventory slot is passed to the enchantment helper on every tick.
        for (int slot = 0; slot < player.getInventory().getContainerSize(); slot++) {
            VpeEnchantments.convertRemovedEnchantments(player.registryAccess(), player.getInventory().getItem(slot));
        }
    }

    /**
     * Picks the return direction in order of preference: the projectile's reversed motion, then
     * the line from the blocker's eyes to the projectile, then the blocker's look vector. Each
     * earlier choice is skipped when its squared length is too small to normalize reliably.
     */
    private static Vec3 reflectedProjectileDirection(LivingEntity blocker, Projectile projectile) {
        Vec3 direction = projectile.getDeltaMovement().reverse();
        if (direction.lengthSqr() > 1.0E-6) {
            return direction.normalize();
        }

        direction = projectile.position().subtract(blocker.getEyePosition());
        if (direction.lengthSqr() > 1.0E-6) {
            return direction.normalize();
        }

        return blocker.getLookAngle();
    }

    private static void applySilentRunning(ServerPlayer player) {
        int level = enchantmentLevel(player, EquipmentSlot.LEGS, VpeEnchantments.SILENT_RUNNING);
        // The squared-speed threshold 0.0025 means more than 0.05 blocks per tick horizontally.
        boolean shouldSilence = level > 0 && player.onGround() && player.getDeltaMovement().horizontalDistanceSqr() > 0.0025;

        if (shouldSilence) {
            player.setSilent(true);
            FORCED_SILENT.add(player.getUUID());
        } else if (FORCED_SILENT.remove(player.getUUID())) {
            player.setSilent(false);
        }
    }

    /**
     * Adjusts elytra flight each tick for Glide Control and Dive, then marks the player so the
     * changed velocity is sent to the client.
     */
    private static void applyElytraEffects(ServerPlayer player) {
        if (!player.isFallFlying()) {
            return;
        }

        ItemStack chest = player.getItemBySlot(EquipmentSlot.CHEST);
        if (!chest.is(VpeItemTags.ELYTRAS)) {
            return;
        }

        int glide = VpeEnchantments.level(player.registryAccess(), chest, VpeEnchantments.GLIDE_CONTROL);
        int dive = VpeEnchantments.level(player.registryAccess(), chest, VpeEnchantments.DIVE);
        if (glide <= 0 && dive <= 0) {
            return;
        }

        Vec3 look = player.getLookAngle();
        Vec3 movement = player.getDeltaMovement();
        Vec3 horizontalLook = new Vec3(look.x, 0.0, look.z);
        // When looking nearly straight up or down, the tiny horizontal look is left unnormalized,
        // so steering toward it has almost no effect.
        if (horizontalLook.lengthSqr() > 1.0E-4) {
            horizontalLook = horizontalLook.normalize();
        }

        if (glide > 0) {
            double horizontalSpeed = movement.horizontalDistance();
            movement = movement.add(horizontalLook.scale(0.006 * glide));
            // Adds a small forward push, then blends x/z toward the look direction at the current
            // horizontal speed, plus a slight lift. Glide 2 uses a blend factor of 0.16 and lifts
            // by 0.005.
            movement = new Vec3(Mth.lerp(0.08F * glide, movement.x, horizontalLook.x * horizontalSpeed), movement.y + (0.0025 * glide), Mth.lerp(0.08F * glide, movement.z, horizontalLook.z * horizontalSpeed));
        }

        // Dive only pushes along the look when pitched down enough that look.y is below -0.2. The
        // push is 0.015 per level.
        if (dive > 0 && look.y < -0.2F) {
            movement = movement.add(look.normalize().scale(0.015 * dive));
        }

        player.setDeltaMovement(movement);
        player.hurtMarked = true;
    }

    /**
     * Triggered by using a relic-sense brush on a block or in the air, with a 20-tick cooldown per
     * player. The scan reaches 5 + 3 per level horizontally and 2 vertically.
     */
    private static void triggerRelicSense(ServerPlayer player, ItemStack brush) {
        int level = VpeEnchantments.level(player.registryAccess(), brush, VpeEnchantments.RELIC_SENSE);
        long gameTime = player.level().getGameTime();
        if (level <= 0 || !brush.is(VpeItemTags.BRUSHES) || RELIC_SENSE_COOLDOWNS.getOrDefault(player.getUUID(), 0L) > gameTime) {
            return;
        }

        RELIC_SENSE_COOLDOWNS.put(player.getUUID(), gameTime + 20L);
        int radius = 5 + level * 3;
        ServerLevel levelAccess = player.level();
        int highlighted = 0;

        // withinManhattan visits positions in order of increasing Manhattan distance, so the cap
        // of 8 keeps the closest brushable blocks.
        for (BlockPos pos : BlockPos.withinManhattan(player.blockPosition(), radius, 2, radius)) {
            BlockState state = levelAccess.getBlockState(pos);
            if (!(state.getBlock() instanceof BrushableBlock)) {
                continue;
            }

            spawnRelicSenseMarker(levelAccess, pos, state, gameTime + RELIC_SENSE_MARKER_TICKS);
            highlighted++;
            if (highlighted >= 8) {
                break;
            }
        }
    }

    /**
     * Spawns a glowing block display with the brushable block's state at its position. It is
     * tracked only if the level accepts it, so cleanup never looks for an entity that was never
     * added.
     */
    private static void spawnRelicSenseMarker(ServerLevel level, BlockPos pos, BlockState state, long expiresAt) {
        Display.BlockDisplay marker = new Display.BlockDisplay(EntityType.BLOCK_DISPLAY, level);
        marker.setPos(pos.getX(), pos.getY(), pos.getZ());
        marker.setNoGravity(true);
        marker.setGlowingTag(true);
        ((BlockDisplayAccessor) marker).vpe$setBlockState(state);
        ((DisplayAccessor) marker).vpe$setGlowColorOverride(RELIC_SENSE_GLOW_COLOR);

        if (level.addFreshEntity(marker)) {
            RELIC_SENSE_MARKERS.put(marker.getUUID(), new RelicSenseMarker(level.dimension(), expiresAt));
        }
    }

    /**
     * Called once per level each tick. Each call handles only markers from its own dimension and
     * removes those whose expiry has passed. The map entry is dropped even if the entity can no
     * longer be found in this level.
     */
    private static void cleanupRelicSenseMarkers(ServerLevel level, long gameTime) {
        Iterator<Map.Entry<UUID, RelicSenseMarker>> iterator = RELIC_SENSE_MARKERS.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<UUID, RelicSenseMarker> entry = iterator.next();
            RelicSenseMarker marker = entry.getValue();
            if (!marker.dimension().equals(level.dimension()) || marker.expiresAt() >= gameTime) {
                continue;
            }

            Entity entity = level.getEntity(entry.getKey());
            if (entity != null) {
                entity.discard();
            }
            iterator.remove();
        }
    }

    /**
     * While scoping through a Mark Target spyglass, counts how long the same entity stays the
     * best-aligned target. Once the count reaches max(8, 20 - 4 × level), the target glows for 60
     * + 20 per level ticks and marking pauses for 100 ticks.
     */
    private static void applySpyglassEffects(ServerPlayer player, long gameTime) {
        if (!player.isScoping()) {
            MARK_TARGETS.remove(player.getUUID());
            return;
        }

        ItemStack spyglass = player.getUseItem();
        if (!spyglass.is(VpeItemTags.SPYGLASSES)) {
            return;
        }

        int markLevel = VpeEnchantments.level(player.registryAccess(), spyglass, VpeEnchantments.MARK_TARGET);
        if (markLevel <= 0 || MARK_COOLDOWNS.getOrDefault(player.getUUID(), 0L) > gameTime) {
            return;
        }

        LivingEntity target = findScopedTarget(player, 48.0 + markLevel * 16.0);
        if (target == null) {
            MARK_TARGETS.remove(player.getUUID());
            return;
        }

        MarkState previous = MARK_TARGETS.get(player.getUUID());
        // Switching to a different target restarts the count at 1.
        int trackedTicks = previous != null && previous.targetId().equals(target.getUUID()) ? previous.ticks() + 1 : 1;
        MARK_TARGETS.put(player.getUUID(), new MarkState(target.getUUID(), trackedTicks));

        // Ticks needed: 16 at level 1, 12 at level 2, and 8 from level 3 up.
        int threshold = Math.max(8, 20 - markLevel * 4);
        if (trackedTicks >= threshold) {
            target.addEffect(new MobEffectInstance(MobEffects.GLOWING, 60 + markLevel * 20, 0, false, false, false));
            MARK_TARGETS.remove(player.getUUID());
            MARK_COOLDOWNS.put(player.getUUID(), gameTime + 100L);
        }
    }

    /**
     * Returns the living entity closest to the centre of the view within radius, requiring a
     * cosine above 0.97 (about 14 degrees) and line of sight. It returns null if none qualifies.
     */
    private static LivingEntity findScopedTarget(ServerPlayer player, double radius) {
        Vec3 look = player.getLookAngle().normalize();
        Vec3 eyes = player.getEyePosition();
        LivingEntity best = null;
        double bestScore = 0.97;

        for (LivingEntity candidate : player.level().getEntitiesOfClass(LivingEntity.class, player.getBoundingBox().inflate(radius), entity -> entity != player && entity.isAlive())) {
            Vec3 toTarget = candidate.getEyePosition().subtract(eyes);
            double distance = toTarget.length();
            // The cubic query box is cut down to a sphere here. Candidates almost at the eyes are
            // skipped so normalize has a usable vector.
            if (distance > radius || distance < 0.1) {
                continue;
            }

            double alignment = look.dot(toTarget.normalize());
            // The line-of-sight check runs only for candidates that beat the current best
            // alignment.
            if (alignment > bestScore && player.hasLineOfSight(candidate)) {
                bestScore = alignment;
                best = candidate;
            }
        }

        return best;
    }

    private static void spawnExtraSheepWool(ServerLevel level, Sheep sheep, int woolHarvest) {
        // Drops between 0 and woolHarvest extra wool of the sheep's colour, uniformly, each with a
        // small random scatter.
        int bonus = sheep.getRandom().nextInt(woolHarvest + 1);
        for (int i = 0; i < bonus; i++) {
            ItemEntity entity = sheep.spawnAtLocation(level, woolItem(sheep.getColor()).getDefaultInstance(), 1.0F);
            if (entity != null) {
                entity.setDeltaMovement(entity.getDeltaMovement().add((sheep.getRandom().nextFloat() - sheep.getRandom().nextFloat()) * 0.1F, sheep.getRandom().nextFloat() * 0.05F, (sheep.getRandom().nextFloat() - sheep.getRandom().nextFloat()) * 0.1F));
            }
        }
    }

    /**
     * Covers each DyeColor constant, so the switch needs no default branch.
     */
    private static Item woolItem(DyeColor color) {
        return switch (color) {
            case WHITE -> Items.WHITE_WOOL;
            case ORANGE -> Items.ORANGE_WOOL;
            case MAGENTA -> Items.MAGENTA_WOOL;
            case LIGHT_BLUE -> Items.LIGHT_BLUE_WOOL;
            case YELLOW -> Items.YELLOW_WOOL;
            case LIME -> Items.LIME_WOOL;
            case PINK -> Items.PINK_WOOL;
            case GRAY -> Items.GRAY_WOOL;
            case LIGHT_GRAY -> Items.LIGHT_GRAY_WOOL;
            case CYAN -> Items.CYAN_WOOL;
            case PURPLE -> Items.PURPLE_WOOL;
            case BLUE -> Items.BLUE_WOOL;
            case BROWN -> Items.BROWN_WOOL;
            case GREEN -> Items.GREEN_WOOL;
            case RED -> Items.RED_WOOL;
            case BLACK -> Items.BLACK_WOOL;
        };
    }

    /**
     * Breadth-first search from the six neighbours of the broken block. It breaks connected blocks
     * of the same block type, ignoring state properties, until limit blocks are broken. Only
     * successfully broken blocks add their neighbours to the queue.
     */
    private static void chainBreak(ServerPlayer player, BlockPos origin, BlockState originState, int limit) {
        if (!(player.level() instanceof ServerLevel level) || limit <= 0) {
            return;
        }

        Set<BlockPos> visited = new HashSet<>();
        ArrayDeque<BlockPos> queue = new ArrayDeque<>();
        for (Direction direction : Direction.values()) {
            queue.add(origin.relative(direction));
        }

        // Set before any destroyBlock call so the break events those calls fire return early. The
        // finally block clears it even if breaking throws.
        CHAIN_BREAKING.set(true);
        int broken = 0;
        try {
            while (!queue.isEmpty() && broken < limit) {
                BlockPos pos = queue.removeFirst();
                // The visited set stops positions that are queued from several neighbours from
                // being handled twice. Unloaded positions are skipped so the search never loads
                // chunks.
                if (!visited.add(pos) || !level.isLoaded(pos)) {
                    continue;
                }

                BlockState state = level.getBlockState(pos);
                if (!state.is(originState.getBlock())) {
                    continue;
                }

                if (player.gameMode.destroyBlock(pos)) {
                    broken++;
                    for (Direction direction : Direction.values()) {
                        queue.add(pos.relative(direction));
                    }
                }
            }
        } finally {
            CHAIN_BREAKING.set(false);
        }
    }

    /**
     * Breaks matching blocks within one block of the origin on each axis, up to limit of them. It
     * only runs when the original block is leaves, wool, replaceable or climbable.
     */
    private static void shearBurst(ServerPlayer player, BlockPos origin, BlockState originState, int limit) {
        if (!(player.level() instanceof ServerLevel level) || !isBroadCutBlock(originState) || limit <= 0) {
            return;
        }

        CHAIN_BREAKING.set(true);
        try {
            int broken = 0;
            for (BlockPos pos : BlockPos.withinManhattan(origin, 1, 1, 1)) {
                // Once the limit is reached, the loop keeps going but skips the remaining
                // positions.
                if (broken >= limit || pos.equals(origin) || !level.isLoaded(pos)) {
                    continue;
                }

                BlockState state = level.getBlockState(pos);
                if (!state.is(originState.getBlock())) {
                    continue;
                }

                if (player.gameMode.destroyBlock(pos)) {
                    broken++;
                }
            }
        } finally {
            CHAIN_BREAKING.set(false);
        }
    }

    private static boolean isBroadCutBlock(BlockState state) {
        return state.is(BlockTags.LEAVES)
                || state.is(BlockTags.WOOL)
                || state.is(BlockTags.REPLACEABLE)
                || state.is(BlockTags.CLIMBABLE);
    }

    /**
     * Prefers the shield currently being used, then the off hand, then the main hand. It returns
     * EMPTY when none of them holds a shield-tag item.
     */
    private static ItemStack activeShield(LivingEntity entity) {
        if (entity.isUsingItem() && entity.getUseItem().is(VpeItemTags.SHIELDS)) {
            return entity.getUseItem();
        }
        if (entity.getOffhandItem().is(VpeItemTags.SHIELDS)) {
            return entity.getOffhandItem();
        }
        if (entity.getMainHandItem().is(VpeItemTags.SHIELDS)) {
            return entity.getMainHandItem();
        }
        return ItemStack.EMPTY;
    }

    /**
     * Removes the calling player's entries once their expiry tick has passed. Repeating fire gets
     * a further 40 ticks of grace past its next scheduled shot.
     */
    private static void cleanupExpiredPlayerState(UUID playerId, long gameTime) {
        FollowUpState followUp = FOLLOW_UP.get(playerId);
        if (followUp != null && followUp.expiresAt() < gameTime) {
            FOLLOW_UP.remove(playerId);
        }

        Long secondWind = SECOND_WIND_COOLDOWNS.get(playerId);
        if (secondWind != null && secondWind < gameTime) {
            SECOND_WIND_COOLDOWNS.remove(playerId);
        }

        Long markCooldown = MARK_COOLDOWNS.get(playerId);
        if (markCooldown != null && markCooldown < gameTime) {
            MARK_COOLDOWNS.remove(playerId);
        }

        RepeatingFireState repeatingFire = REPEATING_FIRE.get(playerId);
        if (repeatingFire != null && repeatingFire.nextFireTick() + 40L < gameTime) {
            REPEATING_FIRE.remove(playerId);
        }
    }

    /**
     * Reads the enchantment level from whatever the entity wears or holds in the given equipment
     * slot.
     */
    private static int enchantmentLevel(LivingEntity entity, EquipmentSlot slot, ResourceKey<Enchantment> key) {
        return VpeEnchantments.level(entity.registryAccess(), entity.getItemBySlot(slot), key);
    }

    private record FollowUpState(int level, long expiresAt) {
    }

    private record SpearChargeState(int sprintTicks, boolean armed) {
    }

    private record MarkState(UUID targetId, int ticks) {
    }

    private record RepeatingFireState(int level, int shotIndex, long nextFireTick) {
    }

    private record RelicSenseMarker(ResourceKey<Level> dimension, long expiresAt) {
    }

    /**
     * Tells direct hits apart from indirect ones. attacker is set only when the causing entity is
     * living and is also the direct entity, so projectile and other indirect damage yields a null
     * attacker and directMelee false.
     */
    private record DamageContext(LivingEntity attacker, boolean directMelee) {
        private static DamageContext create(LivingEntity victim, DamageSource source) {
            if (source.getEntity() instanceof LivingEntity attacker && source.getDirectEntity() == attacker) {
                return new DamageContext(attacker, true);
            }

            return new DamageContext(null, false);
        }
    }
}
