// Stand-in for Minecraft's Item, written from the mod's calls.
package net.minecraft.world.item;

import java.util.function.Consumer;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponentMap;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;

public class Item {
    private final DataComponentMap components;
    private final int useDuration;
    private final float attackDamage;
    private final boolean blocksAttacks;

    public Item(Properties properties) {
        components = properties.components;
        useDuration = properties.useDuration;
        attackDamage = properties.attackDamage;
        blocksAttacks = properties.blocksAttacks;
    }

    public DataComponentMap components() {
        return components;
    }

    public void modifyDefaultComponents(Consumer<DataComponentMap.Builder> patch) {
        patch.accept(new DataComponentMap.Builder(components));
    }

    /**
     * Wraps the item anew on each call, whereas Minecraft returns one holder the item keeps from
     * construction.
     */
    public Holder<Item> builtInRegistryHolder() {
        return BuiltInRegistries.ITEM.wrapAsHolder(this);
    }

    public ItemStack getDefaultInstance() {
        return new ItemStack(this);
    }

    public float getAttackDamage() {
        return attackDamage;
    }

    public boolean blocksAttacks() {
        return blocksAttacks;
    }

    /**
     * Starts use whenever the fixed Properties duration is positive; Minecraft's base use goes by
     * components such as consumable instead.
     */
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        if (getUseDuration(player.getItemInHand(hand), player) > 0) {
            player.startUsingItem(hand);
            return InteractionResult.CONSUME;
        }
        return InteractionResult.PASS;
    }

    public InteractionResult useOn(UseOnContext context) {
        return InteractionResult.PASS;
    }

    public InteractionResult interactLivingEntity(ItemStack stack, Player player, LivingEntity target, InteractionHand hand) {
        return InteractionResult.PASS;
    }

    public void onUseTick(Level level, LivingEntity entity, ItemStack stack, int remainingUseDuration) {
    }

    public boolean releaseUsing(ItemStack stack, Level level, LivingEntity entity, int timeLeft) {
        return false;
    }

    public int getUseDuration(ItemStack stack, LivingEntity entity) {
        return useDuration;
    }

    public static class Properties {
        private final DataComponentMap components = new DataComponentMap();
        private int useDuration;
        private float attackDamage;
        private boolean blocksAttacks;

        /**
         * Only stack size gets a default; Minecraft's items start with further common components
         * such as rarity.
         */
        public Properties() {
            components.set(DataComponents.MAX_STACK_SIZE, 64);
        }

        public Properties stacksTo(int size) {
            components.set(DataComponents.MAX_STACK_SIZE, size);
            return this;
        }

        public Properties durability(int maxDamage) {
            components.set(DataComponents.MAX_STACK_SIZE, 1);
            components.set(DataComponents.MAX_DAMAGE, maxDamage);
            components.set(DataComponents.DAMAGE, 0);
            return this;
        }

        public Properties useDuration(int ticks) {
            useDuration = ticks;
            return this;
        }

        public Properties attackDamage(float damage) {
            attackDamage = damage;
            return this;
        }

        public Properties blocksAttacks() {
            blocksAttacks = true;
            return this;
        }
    }
}
