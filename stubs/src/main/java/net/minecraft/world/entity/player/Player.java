// Stand-in for Minecraft's Player, written from the mod's calls.
package net.minecraft.world.entity.player;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.FishingHook;
import net.minecraft.world.food.FoodData;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.ProjectileWeaponItem;
import net.minecraft.world.level.Level;
import net.fabricmc.fabric.api.event.player.UseEntityCallback;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

public abstract class Player extends LivingEntity {
    private final Inventory inventory = new Inventory(this);
    private final Abilities abilities = new Abilities();
    private final FoodData foodData = new FoodData();
    public FishingHook fishing;

    protected Player(Level level) {
        super(EntityType.PLAYER, level);
    }

    public Inventory getInventory() {
        return inventory;
    }

    // The main hand is the inventory's selected slot.
    @Override
    public ItemStack getItemBySlot(EquipmentSlot slot) {
        return slot == EquipmentSlot.MAINHAND ? inventory.getItem(inventory.getSelectedSlot()) : super.getItemBySlot(slot);
    }

    @Override
    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        if (slot == EquipmentSlot.MAINHAND) {
            inventory.setItem(inventory.getSelectedSlot(), stack);
        } else {
            super.setItemSlot(slot, stack);
        }
    }

    public Abilities getAbilities() {
        return abilities;
    }

    public FoodData getFoodData() {
        return foodData;
    }

    public float getLuck() {
        // Fixed at 0 here, while the game's Player returns its luck attribute, so fishing loot
        // never gets a luck bonus.
        return 0.0F;
    }

    public boolean isScoping() {
        return isUsingItem() && getUseItem().is(Items.SPYGLASS);
    }

    // Ammunition for a weapon: held first, then the inventory; creative players always have an arrow.
    public ItemStack getProjectile(ItemStack weapon) {
        if (!(weapon.getItem() instanceof ProjectileWeaponItem projectileWeapon)) {
            return ItemStack.EMPTY;
        }
        for (ItemStack held : new ItemStack[] {getOffhandItem(), getMainHandItem()}) {
            if (projectileWeapon.getAllSupportedProjectiles().test(held)) {
                return held;
            }
        }
        for (int i = 0; i < inventory.getContainerSize(); i++) {
            if (projectileWeapon.getAllSupportedProjectiles().test(inventory.getItem(i))) {
                return inventory.getItem(i);
            }
        }
        return abilities.instabuild ? new ItemStack(Items.ARROW) : ItemStack.EMPTY;
    }

    // A melee hit with the main-hand item.
    public void attack(Entity target) {
        if (level() instanceof ServerLevel serverLevel) {
            // Damage is a flat 1 plus the item's value, with none of the game's attack attribute,
            // cooldown, critical or knockback handling.
            target.hurtServer(serverLevel, damageSources().playerAttack(this), 1.0F + getWeaponItem().getItem().getAttackDamage());
        }
    }

    // Using an item on an entity: NeoForge's event and Fabric's callback come first, then shearing and the item.
    public InteractionResult interactOn(Entity target, InteractionHand hand) {
        PlayerInteractEvent.EntityInteract event = NeoForge.EVENT_BUS.post(new PlayerInteractEvent.EntityInteract(this, hand, target));
        if (event.isCanceled()) {
            return event.getCancellationResult();
        }
        InteractionResult result = UseEntityCallback.EVENT.invoker().interact(this, level(), hand, target, null);
        if (result != InteractionResult.PASS) {
            return result;
        }
        if (target instanceof net.minecraft.world.entity.Mob mob) {
            result = mob.interact(this, hand);
            if (result != InteractionResult.PASS) {
                return result;
            }
        }
        return target instanceof LivingEntity living ? getItemInHand(hand).interactLivingEntity(this, living, hand) : InteractionResult.PASS;
    }

    @Override
    public void tick() {
        super.tick();
        // Only the Post event is posted, while NeoForge's Player also posts PlayerTickEvent.Pre
        // before the tick.
        NeoForge.EVENT_BUS.post(new PlayerTickEvent.Post(this));
    }
}
