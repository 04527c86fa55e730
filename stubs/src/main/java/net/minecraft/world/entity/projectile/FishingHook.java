// Stand-in for Minecraft's FishingHook, written from the mod's calls.
package net.minecraft.world.entity.projectile;

import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.loot.BuiltInLootTables;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.ItemFishedEvent;

public class FishingHook extends Projectile {
    private int timeUntilLured;
    private int nibble;

    public FishingHook(EntityType<? extends FishingHook> type, Level level) {
        super(type, level);
    }

    /**
     * The game's hook is cast with a velocity, but this one is just set at the player's eye
     * height.
     */
    public FishingHook(Player player, Level level) {
        this(EntityType.FISHING_BOBBER, level);
        setOwner(player);
        setPos(player.getX(), player.getEyePosition().y, player.getZ());
        player.fishing = this;
        timeUntilLured = 100 + level.getRandom().nextInt(500);
    }

    public Player getPlayerOwner() {
        return getOwner() instanceof Player player ? player : null;
    }

    public boolean isBiting() {
        return nibble > 0;
    }

    // In water a fish bites once the lure time runs out and stays on the hook for a short while.
    @Override
    public void tick() {
        if (!isInWater()) {
            super.tick();
        } else if (nibble > 0) {
            nibble--;
        } else if (--timeUntilLured <= 0) {
            nibble = 20 + getRandom().nextInt(20);
            timeUntilLured = 100 + getRandom().nextInt(500);
        }
    }

    // Reels the hook in; a biting fish gives the fishing loot, thrown toward the player. Returns the rod damage.
    public int retrieve(ItemStack rod) {
        // Unlike the game, no experience orb is dropped and a hooked entity is never pulled in.
        Player player = getPlayerOwner();
        if (level().isClientSide() || player == null) {
            return 0;
        }
        int damage = 0;
        ItemFishedEvent event = null;
        if (nibble > 0 && level() instanceof ServerLevel level) {
            LootParams params = new LootParams.Builder(level)
                    .withParameter(LootContextParams.ORIGIN, position())
                    .withParameter(LootContextParams.TOOL, rod)
                    .withParameter(LootContextParams.THIS_ENTITY, this)
                    .withLuck(player.getLuck())
                    .create(LootContextParamSets.FISHING);
            List<ItemStack> items = level.getServer().reloadableRegistries().getLootTable(BuiltInLootTables.FISHING).getRandomItems(params);
            event = NeoForge.EVENT_BUS.post(new ItemFishedEvent(items, onGround() ? 2 : 1, this));
            if (event.isCanceled()) {
                discard();
                return event.getRodDamage();
            }
            for (ItemStack stack : items) {
                ItemEntity item = new ItemEntity(level, getX(), getY(), getZ(), stack);
                double dx = player.getX() - getX();
                double dy = player.getY() - getY();
                double dz = player.getZ() - getZ();
                item.setDeltaMovement(dx * 0.1, dy * 0.1 + Math.sqrt(Math.sqrt(dx * dx + dy * dy + dz * dz)) * 0.08, dz * 0.1);
                level.addFreshEntity(item);
            }
            damage = 1;
        }
        if (onGround()) {
            damage = 2;
        }
        discard();
        return event == null ? damage : event.getRodDamage();
    }

    @Override
    public void discard() {
        super.discard();
        if (getPlayerOwner() != null) {
            getPlayerOwner().fishing = null;
        }
    }
}
