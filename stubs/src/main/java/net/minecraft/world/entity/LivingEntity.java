// Stand-in for Minecraft's LivingEntity, written from the mod's calls.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.minecraft.core.Holder;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.damagesource.DamageContainer;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.entity.living.LivingKnockBackEvent;
import net.neoforged.neoforge.event.entity.living.LivingShieldBlockEvent;

public abstract class LivingEntity extends Entity {
    private final Map<MobEffect, MobEffectInstance> effects = new LinkedHashMap<>();
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private float health = getMaxHealth();
    private ItemStack useItem = ItemStack.EMPTY;
    private InteractionHand usedHand = InteractionHand.MAIN_HAND;
    private int useItemRemaining;
    private boolean fallFlying;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
    }

    /**
     * Fixed at 20 in this stub; Minecraft reads the max health attribute.
     */
    public float getMaxHealth() {
        return 20.0F;
    }

    public float getHealth() {
        return health;
    }

    public void setHealth(float health) {
        this.health = Math.max(0.0F, Math.min(health, getMaxHealth()));
    }

    public boolean isDeadOrDying() {
        return health <= 0.0F;
    }

    @Override
    public boolean isAlive() {
        return super.isAlive() && !isDeadOrDying();
    }

    // Effects, keyed by the effect itself so every holder of one effect finds it.
    public boolean addEffect(MobEffectInstance instance) {
        // A weaker new instance is refused and any other replaces the old one whole; Minecraft
        // merges durations into the existing instance.
        MobEffectInstance old = effects.get(instance.getEffect().value());
        if (old != null && old.getAmplifier() > instance.getAmplifier()) {
            return false;
        }
        effects.put(instance.getEffect().value(), instance);
        return true;
    }

    public boolean hasEffect(Holder<MobEffect> effect) {
        return effects.containsKey(effect.value());
    }

    public MobEffectInstance getEffect(Holder<MobEffect> effect) {
        return effects.get(effect.value());
    }

    public boolean removeAllEffects() {
        boolean any = !effects.isEmpty();
        effects.clear();
        return any;
    }

    protected void tickEffects() {
        if (level() instanceof ServerLevel serverLevel) {
            Iterator<MobEffectInstance> iterator = new ArrayList<>(effects.values()).iterator();
            while (iterator.hasNext()) {
                MobEffectInstance instance = iterator.next();
                if (!instance.tickServer(serverLevel, this)) {
                    effects.remove(instance.getEffect().value(), instance);
                }
            }
        }
    }

    // Equipment and hands.
    public ItemStack getItemBySlot(EquipmentSlot slot) {
        return equipment.getOrDefault(slot, ItemStack.EMPTY);
    }

    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        equipment.put(slot, stack);
    }

    public ItemStack getItemInHand(InteractionHand hand) {
        return getItemBySlot(hand.asEquipmentSlot());
    }

    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        setItemSlot(hand.asEquipmentSlot(), stack);
    }

    public ItemStack getMainHandItem() {
        return getItemBySlot(EquipmentSlot.MAINHAND);
    }

    public ItemStack getOffhandItem() {
        return getItemBySlot(EquipmentSlot.OFFHAND);
    }

    public ItemStack getWeaponItem() {
        return getMainHandItem();
    }

    /**
     * Does nothing here; Minecraft broadcasts the break to nearby players.
     */
    public void onEquippedItemBroken(Item item, EquipmentSlot slot) {
    }

    // Attribute value: the base plus the attribute effects of enchantments on items in their slots.
    public double getAttributeValue(Identifier attribute) {
        // Only enchantment attribute effects count here, not item modifiers or mob effects, and
        // every operation other than add_value multiplies the total, where Minecraft tells
        // add_multiplied_base from add_multiplied_total.
        double value = Attributes.baseValue(attribute);
        double multiplier = 1.0;
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            ItemStack stack = getItemBySlot(slot);
            for (Map.Entry<Holder<Enchantment>, Integer> entry : stack.getOrDefault(net.minecraft.core.component.DataComponents.ENCHANTMENTS, ItemEnchantments.EMPTY).entrySet()) {
                Enchantment enchantment = entry.getKey().value();
                if (!enchantment.matchingSlot(slot)) {
                    continue;
                }
                for (Enchantment.AttributeEffect effect : enchantment.attributes()) {
                    if (!effect.attribute().equals(attribute)) {
                        continue;
                    }
                    double amount = effect.amount(entry.getValue());
                    if (effect.operation().equals("add_value")) {
                        value += amount;
                    } else {
                        multiplier *= 1.0 + amount;
                    }
                }
            }
        }
        return value * multiplier;
    }

    @Override
    protected double getDefaultGravity() {
        return getAttributeValue(Attributes.GRAVITY);
    }

    // Item use.
    public void startUsingItem(InteractionHand hand) {
        ItemStack stack = getItemInHand(hand);
        if (!stack.isEmpty() && !isUsingItem()) {
            useItem = stack;
            usedHand = hand;
            useItemRemaining = stack.getUseDuration(this);
        }
    }

    public boolean isUsingItem() {
        return !useItem.isEmpty();
    }

    public ItemStack getUseItem() {
        return useItem;
    }

    public InteractionHand getUsedItemHand() {
        return usedHand;
    }

    public int getUseItemRemainingTicks() {
        return useItemRemaining;
    }

    public int getTicksUsingItem() {
        return isUsingItem() ? useItem.getUseDuration(this) - useItemRemaining : 0;
    }

    public void releaseUsingItem() {
        if (isUsingItem()) {
            useItem.releaseUsing(level(), this, useItemRemaining);
            stopUsingItem();
        }
    }

    public void stopUsingItem() {
        useItem = ItemStack.EMPTY;
        useItemRemaining = 0;
    }

    protected void updatingUsingItem() {
        if (isUsingItem()) {
            if (getItemInHand(usedHand) != useItem) {
                stopUsingItem();
                return;
            }
            useItem.onUseTick(level(), this, useItemRemaining);
            // When the count reaches zero the use just stops, without the finish step Minecraft
            // runs to complete the item's use.
            if (isUsingItem() && --useItemRemaining == 0 && !(useItem.getItem() instanceof net.minecraft.world.item.CrossbowItem)) {
                stopUsingItem();
            }
        }
    }

    public boolean isBlocking() {
        return isUsingItem() && useItem.getItem().blocksAttacks();
    }

    public boolean isFallFlying() {
        return fallFlying;
    }

    public void setFallFlying(boolean fallFlying) {
        this.fallFlying = fallFlying;
    }

    public boolean hasLineOfSight(Entity other) {
        // No 128-block range or same-level check is made here, unlike Minecraft.
        return level().clip(new ClipContext(getEyePosition(), other.getEyePosition(), ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this))
                .getType() == HitResult.Type.MISS;
    }

    // Damage: NeoForge's incoming, shield and post events and Fabric's allow-death and after-damage callbacks fire here.
    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        // Armour, invulnerability ticks and dying are not applied here; health simply drops by the
        // amount.
        if (isDeadOrDying() || isRemoved()) {
            return false;
        }
        DamageContainer container = new DamageContainer(source, amount);
        if (NeoForge.EVENT_BUS.post(new LivingIncomingDamageEvent(this, container)).isCanceled()) {
            return false;
        }
        amount = container.getNewDamage();
        float baseDamage = amount;
        boolean blocked = false;
        if (amount > 0.0F && isDamageSourceBlocked(source)) {
            LivingShieldBlockEvent block = NeoForge.EVENT_BUS.post(new LivingShieldBlockEvent(this, container, amount, amount >= 3.0F ? 1 + (int) amount : 0));
            if (block.getBlocked()) {
                blocked = true;
                amount -= block.getBlockedDamage();
                if (block.getShieldDamage() > 0) {
                    useItem.hurtAndBreak((int) block.getShieldDamage(), this, usedHand.asEquipmentSlot());
                }
            }
        }
        amount = Math.max(0.0F, amount);
        container.setNewDamage(amount);
        setHealth(health - amount);
        NeoForge.EVENT_BUS.post(new LivingDamageEvent.Post(this, container));
        if (!blocked && source.getEntity() != null && amount > 0.0F) {
            knockback(0.4, source.getEntity().getX() - getX(), source.getEntity().getZ() - getZ());
        }
        if (!isDeadOrDying() || !ServerLivingEntityEvents.ALLOW_DEATH.invoker().allowDeath(this, source, amount)) {
            ServerLivingEntityEvents.AFTER_DAMAGE.invoker().afterDamage(this, source, baseDamage, amount, blocked);
        }
        return !blocked || amount > 0.0F;
    }

    private boolean isDamageSourceBlocked(DamageSource source) {
        Vec3 from = source.getSourcePosition();
        if (!isBlocking() || from == null) {
            return false;
        }
        Vec3 toSelf = position().subtract(from);
        Vec3 view = getLookAngle();
        return new Vec3(toSelf.x, 0.0, toSelf.z).normalize().dot(new Vec3(view.x, 0.0, view.z).normalize()) < 0.0;
    }

    // An entity event from the server, handled on the client; the stand-in has no living-only ones.
    @Override
    public void handleEntityEvent(byte id) {
        super.handleEntityEvent(id);
    }

    // Pushes away from (x, z); NeoForge's knockback event may change or cancel it.
    public void knockback(double strength, double x, double z) {
        // Knockback resistance is not applied in this stub, unlike Minecraft.
        LivingKnockBackEvent event = NeoForge.EVENT_BUS.post(new LivingKnockBackEvent(this, (float) strength, x, z));
        if (event.isCanceled() || event.getStrength() <= 0.0F) {
            return;
        }
        Vec3 motion = getDeltaMovement();
        Vec3 push = new Vec3(event.getRatioX(), 0.0, event.getRatioZ()).normalize().scale(event.getStrength());
        hurtMarked = true;
        setDeltaMovement(motion.x / 2.0 - push.x, onGround() ? Math.min(0.4, motion.y / 2.0 + event.getStrength()) : motion.y, motion.z / 2.0 - push.z);
    }

    @Override
    public void tick() {
        baseTick();
        tickEffects();
        updatingUsingItem();
        if (!isNoGravity()) {
            setDeltaMovement(getDeltaMovement().add(0.0, -getGravity(), 0.0));
        }
        move(getDeltaMovement());
        // Fixed 0.91 horizontal damping, where Minecraft scales by the friction of the block
        // underfoot.
        setDeltaMovement(getDeltaMovement().multiply(0.91, 0.98, 0.91));
    }
}
