// Stand-in for Minecraft's Sheep, written from the mod's calls.
package net.minecraft.world.entity.animal.sheep;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.Shearable;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.gameevent.GameEvent;
import net.neoforged.neoforge.common.IShearable;

public class Sheep extends Mob implements Shearable, IShearable {
    private DyeColor color = DyeColor.WHITE;
    private boolean sheared;

    public Sheep(EntityType<? extends Sheep> type, Level level) {
        super(type, level);
    }

    public DyeColor getColor() {
        return color;
    }

    public void setColor(DyeColor color) {
        this.color = color;
    }

    public boolean isSheared() {
        return sheared;
    }

    @Override
    protected InteractionResult mobInteract(Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        if (stack.is(Items.SHEARS) && level() instanceof ServerLevel serverLevel && readyForShearing()) {
            shear(serverLevel, SoundSource.PLAYERS, stack);
            gameEvent(GameEvent.SHEAR, player);
            stack.hurtAndBreak(1, player, hand.asEquipmentSlot());
            return InteractionResult.SUCCESS_SERVER;
        }
        return InteractionResult.PASS;
    }

    @Override
    public void shear(ServerLevel level, SoundSource source, ItemStack shears) {
        // No shear sound and no scatter motion on drops here, unlike Minecraft, and the sound
        // source goes unused.
        for (ItemStack wool : shearedWool()) {
            spawnAtLocation(level, wool, 1.0F);
        }
    }

    @Override
    public boolean readyForShearing() {
        return isAlive() && !sheared;
    }

    // One to three wool of the sheep's colour, as the shearing loot gives.
    private List<ItemStack> shearedWool() {
        sheared = true;
        List<ItemStack> drops = new ArrayList<>();
        int count = 1 + getRandom().nextInt(3);
        for (int i = 0; i < count; i++) {
            drops.add(new ItemStack(BuiltInRegistries.ITEM.getValue(Identifier.withDefaultNamespace(color.getName() + "_wool"))));
        }
        return drops;
    }

    @Override
    public List<ItemStack> onSheared(Player player, ItemStack item, Level level, BlockPos pos) {
        level.gameEvent(player, GameEvent.SHEAR, position());
        return shearedWool();
    }
}
