/*
 * Applies the runtime effects of the mod's enchantments by reacting to NeoForge game events:
 * incoming and dealt damage, arrows joining a level, bow release, player ticks, shield blocks,
 * knockback, block breaking, entity and block interaction, and fishing. Per-player state lives in
 * static maps keyed by UUID. Damage handlers arm or consume that state, the server player tick
 * advances it and prunes expired entries, and the incoming-damage handler reads the follow-up
 * window before the post-damage handler re-arms it. A thread-local flag keeps blocks broken by
 * chain breaking or area shearing from re-running the break handler, and two public static methods
 * expose bow charge and repeating-fire arming to callers outside this class.
 */
package com.talvoza.vanillaplusenchantments.event;

import com.talvoza.vanillaplusenchantments.entity.LongRangeArrowEntity;
import com.talvoza.vanillaplusenchantments.mixin.BlockDisplayAccessor;
import com.talvoza.vanillaplusenchantments.mixin.DisplayAccessor;
import com.talvoza.vanillaplusenchantments.registry.VpeEnchantments;
import com.talvoza.vanillaplusenchantments.registry.VpeItemTags;
import com.talvoza.vanillaplusenchantments.registry.VpeMobEffects;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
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
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.entity.projectile.ProjectileDeflection;
import net.minecraft.world.entity.projectile.arrow.AbstractArrow;
import net.minecraft.world.entity.projectile.arrow.Arrow;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.CrossbowItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.ChargedProjectiles;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BrushableBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.common.IShearable;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.entity.living.LivingKnockBackEvent;
import net.neoforged.neoforge.event.entity.living.LivingShieldBlockEvent;
import net.neoforged.neoforge.event.entity.player.ArrowLooseEvent;
import net.neoforged.neoforge.event.entity.player.ItemFishedEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.level.block.BreakBlockEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

// 通用事件处理器: 统一处理各附魔在运行时的效果
// 玩家相关的状态按 UUID 存放在各个 Map 中, 并在玩家 tick 时清理过期项

@EventBusSubscriber(modid = "vpe")
public final class VpeCommonEvents {
    /**
     * Set to true while chainBreak or shearBurst call destroyBlock, so any break event raised by
     * those extra breaks returns early in onBreakBlock instead of starting another chain;
     * thread-local so only the breaking thread sees it.
     */
    private static final ThreadLocal<Boolean> CHAIN_BREAKING = ThreadLocal.withInitial(() -> false);
    /**
     * Glow colour override written onto every relic sense marker through the display accessor.
     */
    private static final int RELIC_SENSE_GLOW_COLOR = 0x66FFF2;
    /**
     * Lifetime of one relic sense marker in game ticks, 60 ticks being three seconds at the normal
     * 20 ticks per second.
     */
    private static final int RELIC_SENSE_MARKER_TICKS = 60;
    /**
     * Attacker UUID to the window opened by their last landed melee hit; the next direct melee hit
     * within that window gets bonus damage and removes the entry.
     */
    private static final Map<UUID, FollowUpState> FOLLOW_UP = new HashMap<>();
    /**
     * Per player sprint counter and armed flag, rebuilt every tick by updateSpearCharge and reset
     * to unarmed after an armed spear hit lands.
     */
    private static final Map<UUID, SpearChargeState> SPEAR_CHARGES = new HashMap<>();
    /**
     * Game tick before which Second Wind cannot trigger again for that entity.
     */
    private static final Map<UUID, Long> SECOND_WIND_COOLDOWNS = new HashMap<>();
    /**
     * Entity the player's spyglass is currently settling on, with how many consecutive ticks it
     * stayed the best aligned target.
     */
    private static final Map<UUID, MarkState> MARK_TARGETS = new HashMap<>();
    /**
     * Game tick until which a player cannot mark another target after a successful mark.
     */
    private static final Map<UUID, Long> MARK_COOLDOWNS = new HashMap<>();
    /**
     * Game tick until which a player's brush cannot run another relic sense scan.
     */
    private static final Map<UUID, Long> RELIC_SENSE_COOLDOWNS = new HashMap<>();
    /**
     * Keyed by the marker entity's UUID, not a player's; the dimension and expiry let cleanup find
     * and discard the display entity later.
     */
    private static final Map<UUID, RelicSenseMarker> RELIC_SENSE_MARKERS = new HashMap<>();
    /**
     * Per player schedule for automatic crossbow shots: capped level, index of the next shot in
     * the cycle and the tick it may fire.
     */
    private static final Map<UUID, RepeatingFireState> REPEATING_FIRE = new HashMap<>();
    /**
     * Players this class made silent, so applySilentRunning only clears silence it set itself and
     * leaves silence set elsewhere alone.
     */
    private static final Set<UUID> FORCED_SILENT = new HashSet<>();

    /**
     * Only static handlers are used; the class is never instantiated.
     */
    private VpeCommonEvents() {
    }

    // 处理受到伤害前的增伤与减伤
    @SubscribeEvent
    public static void onIncomingDamage(LivingIncomingDamageEvent event) {
        LivingEntity victim = event.getEntity();
        // The attacker is only set for direct hits where the causing entity is also the direct
        // entity, so projectile hits never feed the melee enchantments.
        DamageContext context = DamageContext.create(victim, event.getSource());

        if (context.attacker() != null && context.directMelee()) {
            ItemStack weapon = context.attacker().getWeaponItem();

            if (!weapon.isEmpty()) {
                // Must run before onDamagePost re-arms the window, so this hit consumes the window
                // opened by the previous hit rather than its own.
                applyFollowUp(event, context.attacker(), weapon, victim);
                applySpearChargeDamage(event, context.attacker(), weapon);
            }
        }

        // 胸甲附魔对冰冻和撞墙伤害的减免
        final int insulationLevel = enchantmentLevel(victim, EquipmentSlot.CHEST, VpeEnchantments.INSULATION);

        // Each Insulation level removes a fifth of freeze damage: at level 2 the factor is 0.6, so
        // 5 freeze damage becomes 3.
        if (insulationLevel > 0 && event.getSource().is(DamageTypes.FREEZE)) {
            event.setAmount(event.getAmount() * (1.0F - 0.2F * insulationLevel));
        }

        final int impactGuardLevel = enchantmentLevel(victim, EquipmentSlot.CHEST, VpeEnchantments.IMPACT_GUARD);

        if (impactGuardLevel > 0 && event.getSource().is(DamageTypes.FLY_INTO_WALL)) {
            // Each level removes a fifth of wall-impact damage, floored at 0.2: level 2 gives 0.6
            // and level 4 or higher keeps one fifth of the damage.
            event.setAmount(event.getAmount() * Math.max(0.2F, 1.0F - 0.2F * impactGuardLevel));
        }
    }

    // 处理伤害结算后的附加效果
    @SubscribeEvent
    public static void onDamagePost(LivingDamageEvent.Post event) {
        LivingEntity victim = event.getEntity();
        DamageContext context = DamageContext.create(victim, event.getSource());

        if (context.attacker() != null && context.directMelee()) {
            ItemStack weapon = context.attacker().getWeaponItem();

            if (!weapon.isEmpty()) {
                // Arming after damage is dealt means the hit that just spent the bonus opens a
                // fresh 40 tick window for the following hit.
                armFollowUp(context.attacker(), weapon, victim.level().getGameTime());
                applyLaceration(victim, context.attacker(), weapon);
                consumeSpearCharge(victim, context.attacker(), weapon);
            }
        }

        // Runs for every damage source, not only melee, since it depends on the victim's
        // chestplate.
        applySecondWind(victim, event);
    }

    // 箭矢加入世界时, 按顺风附魔替换为长程箭
    @SubscribeEvent
    public static void onEntityJoin(EntityJoinLevelEvent event) {
        // Replacement only happens on the server and only for arrows; other projectiles pass
        // through unchanged.
        if (event.getLevel().isClientSide() || !(event.getEntity() instanceof AbstractArrow arrow)) {
            return;
        }

        // 从存档加载的箭矢保持原样
        if (event.loadedFromDisk()) {
            return;
        }

        final ItemStack weapon = resolveProjectileWeapon(arrow);
        final int trajectoryLevel = getLongRangeTrajectoryLevel(arrow, weapon);

        if (trajectoryLevel > 0) {
            // The replacement is built from the vanilla arrow; when it joins,
            // getLongRangeTrajectoryLevel rejects LongRangeArrowEntity, so it is not replaced a
            // second time.
            final LongRangeArrowEntity replacement = LongRangeArrowEntity.fromVanillaArrow(arrow, trajectoryLevel);

            // Cancelling stops the original arrow from entering the level, leaving only the
            // replacement.
            event.setCanceled(true);
            event.getLevel().addFreshEntity(replacement);
        }
    }

    // 松开弓时, 按快速拉弓附魔增加蓄力时间
    @SubscribeEvent
    public static void onArrowLoose(ArrowLooseEvent event) {
        // The adjusted charge decides the shot's power, matching the pull animation in
        // UseDurationMixin.
        event.setCharge(adjustBowChargeTicks(event.getEntity(), event.getBow(), event.getCharge()));
    }

    // 玩家 tick 入口, 调用各项玩家效果
    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Post event) {
        // Only server players are handled, so the static maps are touched from the server side.
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }

        long gameTime = player.level().getGameTime();
        // Runs once per server player per tick and only sweeps markers in that player's dimension,
        // so markers expire only while a player is in that dimension.
        cleanupRelicSenseMarkers(player.level(), gameTime);

        // Pruning runs before the effects so they read current entries.
        cleanupExpiredPlayerState(player.getUUID(), gameTime);
        applyInsulation(player);
        updateSpearCharge(player);
        applyGathering(player);
        applyMagnetism(player);
        applySilentRunning(player);
        applyElytraEffects(player);
        applySpyglassEffects(player, gameTime);
        applyRepeatingFire(player);
    }

    // 盾牌格挡时的附魔效果
    @SubscribeEvent
    public static void onShieldBlock(LivingShieldBlockEvent event) {
        // Only successful blocks are enhanced; a failed block leaves the event untouched.
        if (!event.getBlocked()) {
            return;
        }

        LivingEntity blocker = event.getEntity();
        ItemStack shield = activeShield(blocker);

        if (shield.isEmpty()) {
            return;
        }

        final int deflection = VpeEnchantments.level(blocker.registryAccess(), shield, VpeEnchantments.DEFLECTION);

        if (deflection > 0 && event.getDamageSource().getDirectEntity() instanceof Projectile projectile) {
            // Speed is the projectile's current speed, floored at 0.8, plus 0.15 per level: an
            // arrow moving 2.0 deflected at level 2 leaves at 2.3.
            final double speed = Math.max(0.8, projectile.getDeltaMovement().length()) + deflection * 0.15;

            projectile.deflect(
                    ProjectileDeflection.AIM_DEFLECT,
                    blocker,
                    EntityReference.of(blocker),
                    true
            );
            // Setting velocity after deflect replaces whatever direction the deflection chose,
            // sending the projectile where the blocker is looking.
            projectile.setDeltaMovement(blocker.getLookAngle().scale(speed));
        }

        final int counterGuard = VpeEnchantments.level(blocker.registryAccess(), shield, VpeEnchantments.COUNTER_GUARD);

        if (counterGuard > 0 && event.getDamageSource().getEntity() instanceof LivingEntity attacker) {
            // The direction vector points from attacker to blocker, which pushes the attacker away
            // from the blocker; strength is 0.35 plus 0.2 per level, 0.75 at level 2, and Slowness
            // lasts 20 plus 10 ticks per level.
            attacker.knockback(0.35F + counterGuard * 0.2F, blocker.getX() - attacker.getX(), blocker.getZ() - attacker.getZ());
            attacker.addEffect(new MobEffectInstance(MobEffects.SLOWNESS, 20 + counterGuard * 10, 0, false, false, false));
        }

        final int bulwark = VpeEnchantments.level(blocker.registryAccess(), shield, VpeEnchantments.BULWARK);

        if (bulwark > 0) {
            // Bulwark adds its level to the blocked amount, capped at the incoming damage: blocked
            // 3, level 2, incoming 4 gives min(5, 4) = 4.
            event.setBlockedDamage(Math.min(event.getBlockedDamage() + bulwark, event.getDamageContainer().getNewDamage()));
            // Shield durability cost is 2 minus the level, floored at zero, so level 2 or higher
            // costs nothing.
            event.setShieldDamage(Math.max(0, 2 - bulwark));
        }
    }

    // 持盾时降低击退
    @SubscribeEvent
    public static void onKnockback(LivingKnockBackEvent event) {
        // A shield counts whenever one is held, raised or not, so Bulwark softens knockback
        // without blocking.
        ItemStack shield = activeShield(event.getEntity());

        if (shield.isEmpty()) {
            return;
        }

        final int bulwark = VpeEnchantments.level(event.getEntity().registryAccess(), shield, VpeEnchantments.BULWARK);

        if (bulwark > 0) {
            // Each level removes a fifth of knockback, floored at a quarter: level 3 gives 0.4 and
            // level 4 or higher gives 0.25.
            event.setStrength(event.getStrength() * Math.max(0.25F, 1.0F - bulwark * 0.2F));
        }
    }

    // 破坏方块时的连锁挖掘与范围剪切
    @SubscribeEvent
    public static void onBreakBlock(BreakBlockEvent event) {
        // Returning while CHAIN_BREAKING is set stops breaks made by chainBreak or shearBurst from
        // starting another chain.
        if (!(event.getPlayer() instanceof ServerPlayer player) || CHAIN_BREAKING.get()) {
            return;
        }

        final ItemStack tool = player.getMainHandItem();
        final int veinBreaker = VpeEnchantments.level(player.registryAccess(), tool, VpeEnchantments.VEIN_BREAKER);

        // Crouching turns vein breaking off; the cap is 8 extra blocks per level.
        if (veinBreaker > 0 && !player.isCrouching()) {
            chainBreak(player, event.getPos(), event.getState(), 8 * veinBreaker);
        }

        final int broadCut = VpeEnchantments.level(player.registryAccess(), tool, VpeEnchantments.BROAD_CUT);

        if (broadCut > 0 && tool.is(VpeItemTags.SHEARS) && !player.isCrouching()) {
            // The cap is 3 plus 3 per level, 6 at level 1; shearBurst itself checks that the
            // broken block qualifies.
            shearBurst(player, event.getPos(), event.getState(), 3 + broadCut * 3);
        }
    }

    // 用剪刀与可剪实体交互时的额外掉落
    @SubscribeEvent
    public static void onEntityInteract(PlayerInteractEvent.EntityInteract event) {
        if (!(event.getTarget() instanceof LivingEntity living)) {
            return;
        }

        final ItemStack stack = event.getEntity().getItemInHand(event.getHand());
        final int woolHarvest = VpeEnchantments.level(event.getEntity().registryAccess(), stack, VpeEnchantments.WOOL_HARVEST);

        if (woolHarvest > 0 && living instanceof IShearable shearable && stack.is(VpeItemTags.SHEARS)) {
            // When the entity cannot be sheared the event is left uncancelled, so the normal
            // interaction still happens.
            if (!shearable.isShearable(event.getEntity(), stack, living.level(), living.blockPosition())) {
                return;
            }

            // Cancelling on both sides stops the normal shear from also running, and reporting
            // success keeps the client's hand swing in step with the server.
            event.setCanceled(true);
            event.setCancellationResult(InteractionResult.SUCCESS);

            if (living.level().isClientSide()) {
                return;
            }

            for (final ItemStack drop : shearable.onSheared(event.getEntity(), stack, living.level(), living.blockPosition())) {
                final ItemStack spawned = drop.copy();
                // Each sheared stack gains 0 to level extra items: at level 2 a stack grows by 0,
                // 1 or 2.
                spawned.grow(living.getRandom().nextInt(woolHarvest + 1));
                shearable.spawnShearedDrop((ServerLevel) living.level(), living.blockPosition(), spawned);
            }

            living.gameEvent(GameEvent.SHEAR, event.getEntity());
            // Costs one durability from the hand that used the shears, as one shear action.
            stack.hurtAndBreak(1, event.getEntity(), event.getHand().asEquipmentSlot());
        }
    }

    // 右键方块时触发遗迹感知
    @SubscribeEvent
    public static void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }

        // Both the block and item right-click routes call the same check; the 20 tick cooldown set
        // by the first call makes any second call in that tick return early.
        triggerRelicSense(player, event.getItemStack());
    }

    // 右键物品时触发遗迹感知
    @SubscribeEvent
    public static void onRightClickItem(PlayerInteractEvent.RightClickItem event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }

        triggerRelicSense(player, event.getItemStack());
    }

    // 钓鱼时按附魔等级生成额外掉落
    @SubscribeEvent
    public static void onItemFished(ItemFishedEvent event) {
        final Player player = event.getEntity();
        // The main hand wins only if it holds a tagged rod; otherwise the off-hand item is read,
        // which yields level 0 if it has no Bountiful Catch.
        final ItemStack rod = player.getMainHandItem().is(VpeItemTags.FISHING_RODS) ? player.getMainHandItem() : player.getOffhandItem();
        final int level = VpeEnchantments.level(player.registryAccess(), rod, VpeEnchantments.BOUNTIFUL_CATCH);

        if (level <= 0 || !(player.level() instanceof ServerLevel serverLevel)) {
            return;
        }

        for (final ItemStack drop : event.getDrops()) {
            // Each drop rolls 0 to level extras independently; a roll of 0 skips that drop.
            final int extra = serverLevel.getRandom().nextInt(level + 1);

            if (extra <= 0) {
                continue;
            }

            final ItemStack extraDrop = drop.copy();
            // The extra count replaces the copied count, so a drop of any size adds the rolled
            // number of items, not a multiple.
            extraDrop.setCount(extra);

            // Extras spawn at the player rather than at the catch, nudged forward along the look
            // direction and slightly upward.
            final ItemEntity entity = new ItemEntity(serverLevel, player.getX(), player.getY() + 0.5, player.getZ(), extraDrop);
            entity.setDeltaMovement(player.getLookAngle().scale(0.1).add(0.0, 0.15, 0.0));
            serverLevel.addFreshEntity(entity);
        }
    }

    private static void applyFollowUp(LivingIncomingDamageEvent event, LivingEntity attacker, ItemStack weapon, LivingEntity victim) {
        final int level = VpeEnchantments.level(attacker.registryAccess(), weapon, VpeEnchantments.FOLLOW_UP);

        if (level <= 0) {
            return;
        }

        final FollowUpState state = FOLLOW_UP.get(attacker.getUUID());

        // The window is inclusive of its last tick, matching the strict comparison used by
        // cleanupExpiredPlayerState.
        if (state != null && state.expiresAt() >= victim.level().getGameTime()) {
            // Adds 0.75 per level: level 3 adds 2.25 to this hit.
            event.setAmount(event.getAmount() + level * 0.75F);
            // Removing the state makes the bonus single-use until the next landed hit re-arms it.
            FOLLOW_UP.remove(attacker.getUUID());
        }
    }

    private static void armFollowUp(LivingEntity attacker, ItemStack weapon, long gameTime) {
        final int level = VpeEnchantments.level(attacker.registryAccess(), weapon, VpeEnchantments.FOLLOW_UP);

        if (level > 0) {
            // Opens a 40 tick window, two seconds at 20 ticks per second, for the next hit to get
            // the bonus.
            FOLLOW_UP.put(attacker.getUUID(), new FollowUpState(level, gameTime + 40));
        }
    }

    private static void applyLaceration(LivingEntity victim, LivingEntity attacker, ItemStack weapon) {
        final int level = VpeEnchantments.level(attacker.registryAccess(), weapon, VpeEnchantments.LACERATION);

        if (level > 0) {
            // Bleeding lasts 60 plus 20 ticks per level with amplifier level minus one: level 3
            // gives 120 ticks at amplifier 2.
            victim.addEffect(new MobEffectInstance(VpeMobEffects.BLEEDING, 60 + level * 20, Math.max(0, level - 1), false, false, true));
        }
    }

    private static void applySpearChargeDamage(LivingIncomingDamageEvent event, LivingEntity attacker, ItemStack weapon) {
        if (!weapon.is(VpeItemTags.SPEARS)) {
            return;
        }

        final SpearChargeState state = SPEAR_CHARGES.get(attacker.getUUID());

        // Only an armed charge adds damage; arming comes from sprinting in updateSpearCharge,
        // which needs Charge Ready on the spear.
        if (state == null || !state.armed()) {
            return;
        }

        final int chargeReady = VpeEnchantments.level(attacker.registryAccess(), weapon, VpeEnchantments.CHARGE_READY);
        final int breakline = VpeEnchantments.level(attacker.registryAccess(), weapon, VpeEnchantments.BREAKLINE);

        // Charge Ready adds 0.4 per level and Breakline 0.8 per level: levels 2 and 1 add 0.8 +
        // 0.8 = 1.6.
        event.setAmount(event.getAmount() + chargeReady * 0.4F + breakline * 0.8F);
    }

    private static void consumeSpearCharge(LivingEntity victim, LivingEntity attacker, ItemStack weapon) {
        if (!weapon.is(VpeItemTags.SPEARS)) {
            return;
        }

        final SpearChargeState state = SPEAR_CHARGES.get(attacker.getUUID());

        if (state == null || !state.armed()) {
            return;
        }

        final int breakline = VpeEnchantments.level(attacker.registryAccess(), weapon, VpeEnchantments.BREAKLINE);

        if (breakline > 0) {
            // The direction points from victim to attacker, pushing the victim away; strength is
            // 0.4 plus 0.25 per level.
            victim.knockback(0.4F + breakline * 0.25F, attacker.getX() - victim.getX(), attacker.getZ() - victim.getZ());
        }

        // Disarms after the hit so each bonus needs a fresh sprint; the next tick's update then
        // counts from zero.
        SPEAR_CHARGES.put(attacker.getUUID(), new SpearChargeState(0, false));
    }

    private static void applySecondWind(LivingEntity victim, LivingDamageEvent.Post event) {
        final int level = enchantmentLevel(victim, EquipmentSlot.CHEST, VpeEnchantments.SECOND_WIND);

        // Triggers only on hits of at least 6 damage after reductions, and only on the server.
        if (level <= 0 || event.getNewDamage() < 6.0F || !(victim.level() instanceof ServerLevel levelAccess)) {
            return;
        }

        long now = levelAccess.getGameTime();
        long readyAt = SECOND_WIND_COOLDOWNS.getOrDefault(victim.getUUID(), 0L);

        if (readyAt > now) {
            return;
        }

        // Resistance lasts 80 plus 20 ticks per level at amplifier 0; Regeneration lasts 60 plus
        // 20 ticks per level with amplifier level minus one.
        victim.addEffect(new MobEffectInstance(MobEffects.RESISTANCE, 80 + level * 20, 0, false, false, false));
        victim.addEffect(new MobEffectInstance(MobEffects.REGENERATION, 60 + level * 20, Math.max(0, level - 1), false, false, false));
        // 400 tick cooldown, twenty seconds at 20 ticks per second, before the effect can trigger
        // again.
        SECOND_WIND_COOLDOWNS.put(victim.getUUID(), now + 400L);
    }

    private static void applyInsulation(ServerPlayer player) {
        final int insulation = enchantmentLevel(player, EquipmentSlot.CHEST, VpeEnchantments.INSULATION);

        if (insulation > 0) {
            // Thaws 1 plus level frozen ticks per tick on top of normal thawing, never below zero:
            // level 2 removes 3 per tick.
            player.setTicksFrozen(Math.max(0, player.getTicksFrozen() - (1 + insulation)));
        }
    }

    private static void updateSpearCharge(ServerPlayer player) {
        final ItemStack weapon = player.getWeaponItem();
        final int chargeReady = VpeEnchantments.level(player.registryAccess(), weapon, VpeEnchantments.CHARGE_READY);

        if (chargeReady <= 0 || !weapon.is(VpeItemTags.SPEARS)) {
            // Switching to a non-spear or unenchanted weapon drops the state, so it cannot stay
            // armed across weapons.
            SPEAR_CHARGES.remove(player.getUUID());
            return;
        }

        final SpearChargeState previous = SPEAR_CHARGES.getOrDefault(player.getUUID(), new SpearChargeState(0, false));

        if (player.isSprinting() && player.onGround()) {
            final int ticks = previous.sprintTicks() + 1;
            // Sprint ticks needed to arm: 12 at level 1, 8 at level 2, and the 4 tick floor from
            // level 3 up.
            final int threshold = Math.max(4, 16 - chargeReady * 4);
            // The counter keeps rising while sprinting on the ground, so once armed it stays armed
            // until the player stops or lands a hit.
            SPEAR_CHARGES.put(player.getUUID(), new SpearChargeState(ticks, ticks >= threshold));
        } else {
            // Stopping, walking or leaving the ground resets the count to zero.
            SPEAR_CHARGES.put(player.getUUID(), new SpearChargeState(0, false));
        }
    }

    private static void applyGathering(ServerPlayer player) {
        final ItemStack tool = player.getMainHandItem();
        final int level = VpeEnchantments.level(player.registryAccess(), tool, VpeEnchantments.GATHERING);

        // Pulls only on every fourth tick of the player's own tick count, and only with a tool in
        // the main hand.
        if (level <= 0 || !tool.is(VpeItemTags.ALL_TOOLS) || player.tickCount % 4 != 0) {
            return;
        }

        // Radius 3 plus 1.5 per level: 6 blocks at level 2.
        pullDrops(player, 3.0 + level * 1.5);
    }

    private static void applyMagnetism(ServerPlayer player) {
        final int level = enchantmentLevel(player, EquipmentSlot.CHEST, VpeEnchantments.MAGNETISM);

        if (level <= 0 || player.tickCount % 4 != 0) {
            return;
        }

        // Radius 4 plus 2 per level: 8 blocks at level 2; it stacks with Gathering when both run
        // on the same tick.
        pullDrops(player, 4.0 + level * 2.0);
    }

    private static void pullDrops(ServerPlayer player, double radius) {
        // Drops are drawn to a point 0.75 above the player's feet rather than the feet themselves.
        final Vec3 center = player.position().add(0.0, 0.75, 0.0);

        // The search area is a box grown by the radius on each side, so corner entities a little
        // beyond the radius are also pulled; items still under pickup delay are skipped.
        player.level().getEntitiesOfClass(ItemEntity.class, player.getBoundingBox().inflate(radius), item -> item.isAlive() && !item.hasPickUpDelay())
                .forEach(item -> {
                    final Vec3 impulse = center.subtract(item.position());
                    // Flooring the distance at 0.25 bounds the radius over distance term for items
                    // almost on the player.
                    final double distance = Math.max(0.25, impulse.length());
                    // Impulse is 0.12 plus radius over distance times 0.02, added to existing
                    // motion: radius 6 at distance 3 gives 0.16.
                    item.setDeltaMovement(item.getDeltaMovement().add(impulse.normalize().scale(0.12 + radius / distance * 0.02)));
                });

        player.level().getEntitiesOfClass(ExperienceOrb.class, player.getBoundingBox().inflate(radius), Entity::isAlive)
                .forEach(orb -> {
                    final Vec3 impulse = center.subtract(orb.position());
                    final double distance = Math.max(0.25, impulse.length());
                    // Orbs get a weaker pull: radius 6 at distance 3 gives 0.10 + 0.03 = 0.13.
                    orb.setDeltaMovement(orb.getDeltaMovement().add(impulse.normalize().scale(0.10 + radius / distance * 0.015)));
                });
    }

    private static void applySilentRunning(ServerPlayer player) {
        final int level = enchantmentLevel(player, EquipmentSlot.LEGS, VpeEnchantments.SILENT_RUNNING);
        // A squared horizontal speed above 0.0025 means moving faster than 0.05 blocks per tick,
        // so standing still or drifting does not count.
        final boolean shouldSilence = level > 0 && player.onGround() && player.getDeltaMovement().horizontalDistanceSqr() > 0.0025;

        if (shouldSilence) {
            player.setSilent(true);
            FORCED_SILENT.add(player.getUUID());
        } else if (FORCED_SILENT.remove(player.getUUID())) {
            player.setSilent(false);
        }
    }

    private static void applyElytraEffects(ServerPlayer player) {
        if (!player.isFallFlying()) {
            return;
        }

        final ItemStack chest = player.getItemBySlot(EquipmentSlot.CHEST);

        if (!chest.is(VpeItemTags.ELYTRAS)) {
            return;
        }

        final int glide = VpeEnchantments.level(player.registryAccess(), chest, VpeEnchantments.GLIDE_CONTROL);
        final int dive = VpeEnchantments.level(player.registryAccess(), chest, VpeEnchantments.DIVE);

        if (glide <= 0 && dive <= 0) {
            return;
        }

        final Vec3 look = player.getLookAngle();
        Vec3 movement = player.getDeltaMovement();
        Vec3 horizontalLook = new Vec3(look.x, 0.0, look.z);

        // The flattened look is normalised only when not tiny, since looking almost straight up or
        // down leaves a near-zero vector.
        if (horizontalLook.lengthSqr() > 1.0E-4) {
            horizontalLook = horizontalLook.normalize();
        }

        if (glide > 0) {
            // Horizontal speed is measured before the thrust is added, so the steering below keeps
            // the earlier speed.
            final double horizontalSpeed = movement.horizontalDistance();
            movement = movement.add(horizontalLook.scale(0.006 * glide));
            // Each level adds 0.006 thrust along the flat look, then pulls horizontal motion 8
            // percent per level toward the look direction at the earlier speed, plus 0.0025 lift:
            // level 2 steers 16 percent per tick.
            movement = new Vec3(
                    Mth.lerp(0.08F * glide, movement.x, horizontalLook.x * horizontalSpeed),
                    movement.y + 0.0025 * glide,
                    Mth.lerp(0.08F * glide, movement.z, horizontalLook.z * horizontalSpeed)
            );
        }

        // Dive only acts when looking below -0.2 vertically, adding 0.015 per level along the full
        // look direction.
        if (dive > 0 && look.y < -0.2F) {
            movement = movement.add(look.normalize().scale(0.015 * dive));
        }

        player.setDeltaMovement(movement);
        // Marks the player so the changed velocity is sent to the client.
        player.hurtMarked = true;
    }

    private static void triggerRelicSense(ServerPlayer player, ItemStack brush) {
        final int level = VpeEnchantments.level(player.registryAccess(), brush, VpeEnchantments.RELIC_SENSE);
        final long gameTime = player.level().getGameTime();

        // Needs the enchantment on a brush-tagged item and an expired cooldown; a missing cooldown
        // entry counts as expired.
        if (level <= 0 || !brush.is(VpeItemTags.BRUSHES) || RELIC_SENSE_COOLDOWNS.getOrDefault(player.getUUID(), 0L) > gameTime) {
            return;
        }

        // The cooldown is set before scanning, so a scan that finds nothing still waits 20 ticks.
        RELIC_SENSE_COOLDOWNS.put(player.getUUID(), gameTime + 20L);

        // Search spans 5 plus 3 per level horizontally but only 2 vertically: 11 blocks at level
        // 2.
        final int radius = 5 + level * 3;
        final ServerLevel levelAccess = player.level();
        int highlighted = 0;

        for (final BlockPos pos : BlockPos.withinManhattan(player.blockPosition(), radius, 2, radius)) {
            final BlockState state = levelAccess.getBlockState(pos);

            if (!(state.getBlock() instanceof BrushableBlock)) {
                continue;
            }

            spawnRelicSenseMarker(levelAccess, pos, state, gameTime + RELIC_SENSE_MARKER_TICKS);
            highlighted++;
            // Stops after 8 markers so a dense site does not spawn many display entities at once.
            if (highlighted >= 8) {
                break;
            }
        }
    }

    private static void spawnRelicSenseMarker(ServerLevel level, BlockPos pos, BlockState state, long expiresAt) {
        final Display.BlockDisplay marker = new Display.BlockDisplay(EntityType.BLOCK_DISPLAY, level);
        // The display sits at the block's corner position and carries the block's state with a
        // glow, so it draws over the buried block.
        marker.setPos(pos.getX(), pos.getY(), pos.getZ());
        marker.setNoGravity(true);
        marker.setGlowingTag(true);
        ((BlockDisplayAccessor) marker).vpe$setBlockState(state);
        ((DisplayAccessor) marker).vpe$setGlowColorOverride(RELIC_SENSE_GLOW_COLOR);
        // Only markers that actually entered the level are tracked for removal.
        if (level.addFreshEntity(marker)) {
            RELIC_SENSE_MARKERS.put(marker.getUUID(), new RelicSenseMarker(level.dimension(), expiresAt));
        }
    }

    private static void cleanupRelicSenseMarkers(ServerLevel level, long gameTime) {
        Iterator<Map.Entry<UUID, RelicSenseMarker>> iterator = RELIC_SENSE_MARKERS.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<UUID, RelicSenseMarker> entry = iterator.next();
            RelicSenseMarker marker = entry.getValue();
            // Markers in other dimensions are skipped because getEntity only searches this level;
            // an entry stays until its expiry tick has passed.
            if (!marker.dimension().equals(level.dimension()) || marker.expiresAt() >= gameTime) {
                continue;
            }

            // The entity may already be gone or unloaded; the entry is removed either way.
            Entity entity = level.getEntity(entry.getKey());
            if (entity != null) {
                entity.discard();
            }
            iterator.remove();
        }
    }

    private static void applySpyglassEffects(ServerPlayer player, long gameTime) {
        // Lowering the spyglass drops any marking progress.
        if (!player.isScoping()) {
            MARK_TARGETS.remove(player.getUUID());
            return;
        }

        final ItemStack spyglass = player.getUseItem();

        // A scoped item without the spyglass tag leaves the stored state unchanged.
        if (!spyglass.is(VpeItemTags.SPYGLASSES)) {
            return;
        }

        final int markLevel = VpeEnchantments.level(player.registryAccess(), spyglass, VpeEnchantments.MARK_TARGET);

        // During cooldown no target is tracked and progress is not touched.
        if (markLevel <= 0 || MARK_COOLDOWNS.getOrDefault(player.getUUID(), 0L) > gameTime) {
            return;
        }

        // Search range is 48 plus 16 blocks per level: 80 at level 2.
        final LivingEntity target = findScopedTarget(player, 48.0 + markLevel * 16.0);

        if (target == null) {
            MARK_TARGETS.remove(player.getUUID());
            return;
        }

        final MarkState previous = MARK_TARGETS.get(player.getUUID());
        // The count rises only while the same entity stays best aligned; switching targets
        // restarts it at 1.
        final int trackedTicks = previous != null && previous.targetId().equals(target.getUUID()) ? previous.ticks() + 1 : 1;
        MARK_TARGETS.put(player.getUUID(), new MarkState(target.getUUID(), trackedTicks));

        // Ticks needed to mark: 16 at level 1, 12 at level 2, the 8 tick floor from level 3 up.
        final int threshold = Math.max(8, 20 - markLevel * 4);

        if (trackedTicks >= threshold) {
            target.addEffect(new MobEffectInstance(MobEffects.GLOWING, 60 + markLevel * 20, 0, false, false, false));
            MARK_TARGETS.remove(player.getUUID());
            // A 100 tick cooldown follows each successful mark.
            MARK_COOLDOWNS.put(player.getUUID(), gameTime + 100L);
        }
    }

    private static LivingEntity findScopedTarget(ServerPlayer player, double radius) {
        final Vec3 look = player.getLookAngle().normalize();
        final Vec3 eyes = player.getEyePosition();
        LivingEntity best = null;
        // Starting the best score at a dot product of 0.97 only accepts entities within about 14
        // degrees of the look direction.
        double bestScore = 0.97;

        for (final LivingEntity candidate : player.level().getEntitiesOfClass(
                LivingEntity.class,
                player.getBoundingBox().inflate(radius),
                entity -> entity != player && entity.isAlive()
        )) {
            final Vec3 toTarget = candidate.getEyePosition().subtract(eyes);
            final double distance = toTarget.length();

            // The search area is a box, so this enforces a true spherical radius; very close
            // candidates are skipped before normalising their offset.
            if (distance > radius || distance < 0.1) {
                continue;
            }

            final double alignment = look.dot(toTarget.normalize());

            // Picks the most aligned candidate, not the nearest, and checks line of sight only for
            // candidates that would beat the current best.
            if (alignment > bestScore && player.hasLineOfSight(candidate)) {
                bestScore = alignment;
                best = candidate;
            }
        }

        return best;
    }

    // 快速拉弓: 按附魔等级增加弓的蓄力时间, 上限 20
    public static int adjustBowChargeTicks(LivingEntity entity, ItemStack bow, int timeHeld) {
        // Non-bow items and a missing entity return the held time unchanged.
        if (entity == null || bow.isEmpty() || !(bow.getItem() instanceof BowItem)) {
            return timeHeld;
        }

        final int level = VpeEnchantments.level(entity.registryAccess(), bow, VpeEnchantments.QUICKDRAW);

        if (level <= 0) {
            return timeHeld;
        }

        // Adds 3 ticks per level, capped at 20: held 10 ticks at level 2 becomes 16.
        return Math.min(20, timeHeld + level * 3);
    }

    // 为连发附魔记录首次射击后的状态与下次射击时间
    public static void armRepeatingFire(ServerPlayer player, ItemStack crossbowStack) {
        // Levels above 5 behave as 5.
        final int level = Math.min(5, VpeEnchantments.level(player.registryAccess(), crossbowStack, VpeEnchantments.REPEATING_FIRE));

        if (level > 0) {
            // Called after the first shot, which counts as index 0: the next index is 1 mod level,
            // and the wait is shot 0's slice, so level 3 schedules shot 1 six ticks later.
            REPEATING_FIRE.put(player.getUUID(), new RepeatingFireState(level, 1 % level, player.level().getGameTime() + repeatingFireDelay(level, 0)));
        }
    }

    // 连发: 持续使用已装填的弩时按间隔自动射击
    private static void applyRepeatingFire(ServerPlayer player) {
        // Releasing use ends the sequence.
        if (!player.isUsingItem()) {
            REPEATING_FIRE.remove(player.getUUID());
            return;
        }

        final InteractionHand hand = player.getUsedItemHand();
        final ItemStack crossbowStack = player.getUseItem();

        if (!(crossbowStack.getItem() instanceof CrossbowItem crossbow)) {
            REPEATING_FIRE.remove(player.getUUID());
            return;
        }

        final int level = Math.min(5, VpeEnchantments.level(player.registryAccess(), crossbowStack, VpeEnchantments.REPEATING_FIRE));

        // An uncharged crossbow returns without touching the state, so the schedule survives while
        // it is reloading.
        if (level <= 0 || !CrossbowItem.isCharged(crossbowStack)) {
            return;
        }

        final UUID playerId = player.getUUID();
        final long gameTime = player.level().getGameTime();
        final RepeatingFireState state = REPEATING_FIRE.get(playerId);

        // A level that no longer matches the stored one, after the enchantment changed, is treated
        // as a fresh start at index 0.
        if (state != null && state.level() == level && state.nextFireTick() > gameTime) {
            return;
        }

        final int shotIndex = state != null && state.level() == level ? state.shotIndex() : 0;
        final ChargedProjectiles chargedProjectiles = crossbowStack.getOrDefault(DataComponents.CHARGED_PROJECTILES, ChargedProjectiles.EMPTY);
        // A loaded firework rocket is fired at 1.6 speed; other ammunition uses 3.15.
        final float power = chargedProjectiles.contains(Items.FIREWORK_ROCKET) ? 1.6F : 3.15F;

        crossbow.performShooting(player.level(), player, hand, crossbowStack, power, 1.0F, null);

        // With no ammunition left to load, the sequence stops and use ends.
        if (player.getProjectile(crossbowStack).isEmpty()) {
            REPEATING_FIRE.remove(playerId);
            player.stopUsingItem();
            return;
        }

        armRepeatingFire(player, crossbowStack, shotIndex);
        // Restarting use keeps the crossbow in use so the next tick of this method can fire again.
        player.startUsingItem(hand);
    }

    private static void armRepeatingFire(ServerPlayer player, ItemStack crossbowStack, int shotIndex) {
        final int level = Math.min(5, VpeEnchantments.level(player.registryAccess(), crossbowStack, VpeEnchantments.REPEATING_FIRE));

        if (level > 0) {
            REPEATING_FIRE.put(
                    player.getUUID(),
                    new RepeatingFireState(level, (shotIndex + 1) % level, player.level().getGameTime() + repeatingFireDelay(level, shotIndex))
            );
        }
    }

    // 把 20 tick 均分给各次射击, 每次至少间隔 1 tick
    private static int repeatingFireDelay(int level, int shotIndex) {
        // Integer division splits 20 ticks into level slices: level 3 gives 0→6, 6→13, 13→20, so
        // waits of 6, 7 and 7; level 5 gives 4 each.
        final int start = shotIndex * 20 / level;
        final int end = (shotIndex + 1) * 20 / level;
        return Math.max(1, end - start);
    }

    // 查找箭矢的发射武器:
    // - 优先使用箭矢记录的武器
    // - 否则取持有者手中的弩或弓, 再退回带远程附魔的手持物品
    private static ItemStack resolveProjectileWeapon(AbstractArrow arrow) {
        final ItemStack weapon = arrow.getWeaponItem();

        // The weapon recorded on the arrow wins when present.
        if (weapon != null && !weapon.isEmpty()) {
            return weapon;
        }

        // An arrow without a living owner resolves to empty, which yields trajectory level 0.
        if (!(arrow.getOwner() instanceof LivingEntity owner)) {
            return ItemStack.EMPTY;
        }

        final ItemStack mainHand = owner.getMainHandItem();
        final ItemStack offHand = owner.getOffhandItem();
        final ItemStack matchedHand = matchingProjectileWeapon(mainHand, offHand);

        if (!matchedHand.isEmpty()) {
            return matchedHand;
        }

        return handWithRangedEnchantments(owner, mainHand, offHand);
    }

    // 满蓄力且武器带顺风附魔的普通箭返回长程等级, 否则返回 0
    private static int getLongRangeTrajectoryLevel(AbstractArrow arrow, ItemStack weapon) {
        // Only plain arrows qualify; spectral and other arrows, already-long-range arrows and
        // arrows without a weapon yield 0.
        if (!(arrow instanceof Arrow) || arrow instanceof LongRangeArrowEntity || weapon.isEmpty()) {
            return 0;
        }

        if (!VpeProjectileEvents.isFullChargeRangedShot(arrow, weapon)) {
            return 0;
        }

        final int tailwind = VpeEnchantments.level(arrow.level().registryAccess(), weapon, VpeEnchantments.TAILWIND);

        if (tailwind <= 0) {
            return 0;
        }

        // Level is Tailwind plus one: Tailwind 1 gives trajectory level 2.
        return 1 + tailwind;
    }

    // 按主手/副手匹配远程武器, 弩优先于弓
    // 返回: 匹配的武器 或 空物品
    private static ItemStack matchingProjectileWeapon(ItemStack mainHand, ItemStack offHand) {
        // A crossbow in either hand beats a bow in the main hand.
        if (mainHand.getItem() instanceof CrossbowItem) {
            return mainHand;
        }

        if (offHand.getItem() instanceof CrossbowItem) {
            return offHand;
        }

        if (mainHand.getItem() instanceof BowItem) {
            return mainHand;
        }

        if (offHand.getItem() instanceof BowItem) {
            return offHand;
        }

        return ItemStack.EMPTY;
    }

    // 返回带有远程附魔的手持物品, 主手优先
    private static ItemStack handWithRangedEnchantments(LivingEntity owner, ItemStack mainHand, ItemStack offHand) {
        if (hasRangedEnchantments(owner, mainHand)) {
            return mainHand;
        }

        if (hasRangedEnchantments(owner, offHand)) {
            return offHand;
        }

        return ItemStack.EMPTY;
    }

    // 物品是否带有任一远程附魔
    private static boolean hasRangedEnchantments(LivingEntity owner, ItemStack stack) {
        if (stack.isEmpty()) {
            return false;
        }

        // Any of these five enchantments qualifies an item as the arrow's weapon when no bow or
        // crossbow is held.
        return VpeEnchantments.level(owner.registryAccess(), stack, VpeEnchantments.AIM_ASSIST) > 0
                || VpeEnchantments.level(owner.registryAccess(), stack, VpeEnchantments.QUICKDRAW) > 0
                || VpeEnchantments.level(owner.registryAccess(), stack, VpeEnchantments.RECOVERY) > 0
                || VpeEnchantments.level(owner.registryAccess(), stack, VpeEnchantments.TAILWIND) > 0
                || VpeEnchantments.level(owner.registryAccess(), stack, VpeEnchantments.IMPACT_SHOT) > 0;
    }

    // 连锁挖掘:
    // - 从起点向相邻的同种方块逐层扩展破坏, 最多 limit 个
    // - CHAIN_BREAKING 防止破坏时再次触发本事件
    private static void chainBreak(ServerPlayer player, BlockPos origin, BlockState originState, int limit) {
        if (!(player.level() instanceof ServerLevel level) || limit <= 0) {
            return;
        }

        // The set is a mutable copy seeded with the origin so the origin is never queued for
        // breaking again.
        final Set<BlockPos> visited = new HashSet<>(Set.of(origin));
        final ArrayDeque<BlockPos> queue = new ArrayDeque<>();

        // The queue starts from the six neighbours and the origin counts as visited, because the
        // event's own block, still standing while the event runs, is already being broken. With
        // vein breaker level 3 the limit is 24 extra blocks.
        for (final Direction direction : Direction.values()) {
            queue.add(origin.relative(direction));
        }

        // The flag is set before any destroyBlock call so every nested break event sees it.
        CHAIN_BREAKING.set(true);
        int broken = 0;

        try {
            // Breadth-first search: nearer blocks are broken first, and the loop ends when the
            // queue empties or the cap is reached.
            while (!queue.isEmpty() && broken < limit) {
                final BlockPos pos = queue.removeFirst();

                // Already-visited positions and positions in unloaded chunks are skipped without
                // loading them.
                if (!visited.add(pos) || !level.isLoaded(pos)) {
                    continue;
                }

                final BlockState state = level.getBlockState(pos);

                // Matches the origin's block type, ignoring block state properties.
                if (!state.is(originState.getBlock())) {
                    continue;
                }

                // Neighbours are queued only from blocks actually broken, so the chain stays
                // connected and stops where a break fails.
                if (player.gameMode.destroyBlock(pos)) {
                    broken++;

                    for (final Direction direction : Direction.values()) {
                        queue.add(pos.relative(direction));
                    }
                }
            }
        } finally {
            // Cleared in finally so an exception during a break cannot leave breaking suppressed.
            CHAIN_BREAKING.set(false);
        }
    }

    // 范围剪切:
    // - 起点须为可范围剪切的方块
    // - 破坏起点周围一格内的同种方块, 最多 limit 个
    private static void shearBurst(ServerPlayer player, BlockPos origin, BlockState originState, int limit) {
        // The origin must be leaves, wool, replaceable or climbable; neighbours must then match
        // the origin's block type.
        if (!(player.level() instanceof ServerLevel level) || !isBroadCutBlock(originState) || limit <= 0) {
            return;
        }

        // Same guard as chainBreak, so these breaks do not re-enter the break handler.
        CHAIN_BREAKING.set(true);

        try {
            int broken = 0;

            for (final BlockPos pos : BlockPos.withinManhattan(origin, 1, 1, 1)) {
                if (broken >= limit || pos.equals(origin) || !level.isLoaded(pos)) {
                    continue;
                }

                final BlockState state = level.getBlockState(pos);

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

    // 可被范围剪切的方块: 树叶/羊毛/可替换方块/可攀爬方块
    private static boolean isBroadCutBlock(BlockState state) {
        // Any one of these four block tags qualifies a block for area shearing.
        return state.is(BlockTags.LEAVES)
                || state.is(BlockTags.WOOL)
                || state.is(BlockTags.REPLACEABLE)
                || state.is(BlockTags.CLIMBABLE);
    }

    // 取得当前的盾牌:
    // - 优先正在使用的盾牌
    // - 其次副手, 最后主手
    private static ItemStack activeShield(LivingEntity entity) {
        // A raised shield is chosen first, so the shield actually blocking is read even when the
        // other hand also holds one.
        if (entity.isUsingItem() && entity.getUseItem().is(VpeItemTags.SHIELDS)) {
            return entity.getUseItem();
        }

        if (entity.getOffhandItem().is(VpeItemTags.SHIELDS)) {
            return entity.getOffhandItem();
        }

        // Returns empty when no hand holds a shield, which callers treat as no shield.
        return entity.getMainHandItem().is(VpeItemTags.SHIELDS) ? entity.getMainHandItem() : ItemStack.EMPTY;
    }

    // 清理过期的玩家状态:
    // - FOLLOW_UP
    // - SECOND_WIND_COOLDOWNS
    // - MARK_COOLDOWNS
    // - REPEATING_FIRE
    private static void cleanupExpiredPlayerState(UUID playerId, long gameTime) {
        final FollowUpState followUp = FOLLOW_UP.get(playerId);

        // Strict comparison keeps an entry through its expiry tick, matching the inclusive check
        // in applyFollowUp.
        if (followUp != null && followUp.expiresAt() < gameTime) {
            FOLLOW_UP.remove(playerId);
        }

        final Long secondWind = SECOND_WIND_COOLDOWNS.get(playerId);

        if (secondWind != null && secondWind < gameTime) {
            SECOND_WIND_COOLDOWNS.remove(playerId);
        }

        final Long markCooldown = MARK_COOLDOWNS.get(playerId);

        if (markCooldown != null && markCooldown < gameTime) {
            MARK_COOLDOWNS.remove(playerId);
        }

        final RepeatingFireState repeatingFire = REPEATING_FIRE.get(playerId);

        // Repeating fire state is kept 40 ticks past its scheduled shot before being dropped.
        if (repeatingFire != null && repeatingFire.nextFireTick() + 40L < gameTime) {
            REPEATING_FIRE.remove(playerId);
        }
    }

    /**
     * Reads the enchantment level of whatever item sits in the given equipment slot.
     */
    private static int enchantmentLevel(LivingEntity entity, EquipmentSlot slot, ResourceKey<Enchantment> key) {
        return VpeEnchantments.level(entity.registryAccess(), entity.getItemBySlot(slot), key);
    }

    /**
     * Level and last tick of a follow-up window; only the expiry is read.
     */
    private record FollowUpState(int level, long expiresAt) {
    }

    /**
     * Consecutive ground sprint ticks and whether they reached the arming threshold.
     */
    private record SpearChargeState(int sprintTicks, boolean armed) {
    }

    /**
     * Target entity UUID and consecutive ticks it stayed the scoped target.
     */
    private record MarkState(UUID targetId, int ticks) {
    }

    /**
     * Capped level, index of the next shot in the cycle and the tick it may fire.
     */
    private record RepeatingFireState(int level, int shotIndex, long nextFireTick) {
    }

    /**
     * Dimension of a marker and the tick after which cleanup discards it.
     */
    private record RelicSenseMarker(ResourceKey<Level> dimension, long expiresAt) {
    }

    /**
     * Attacker of a direct hit, or null with directMelee false for every other damage source.
     */
    private record DamageContext(LivingEntity attacker, boolean directMelee) {
        private static DamageContext create(LivingEntity victim, DamageSource source) {
            // A projectile hit has the projectile as its direct entity, so it fails this check and
            // yields no attacker.
            if (source.getEntity() instanceof LivingEntity attacker && source.getDirectEntity() == attacker) {
                return new DamageContext(attacker, true);
            }

            return new DamageContext(null, false);
        }
    }
}
