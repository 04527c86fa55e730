/*
 * Lets a flint and steel with Golden Flame place the mod's fire instead of the usual one, and runs
 * extra effects after a successful use. The redirected getState sees only a level and position, so
 * it reads the use context captured at the head of useOn. The return hook applies the effects and
 * clears that context.
 */
package com.talvoza.vanillaplusenchantments.fabric.mixin;

import com.talvoza.vanillaplusenchantments.event.VpeGameplayEvents;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.FlintAndSteelItem;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseFireBlock;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(FlintAndSteelItem.class)
public abstract class FlintAndSteelItemMixin {
    /**
     * Kept per thread, since the item instance is shared by every stack of it and the client and
     * the integrated server both run useOn. It is set at the head of useOn and cleared at its
     * return.
     */
    @Unique
    private static final ThreadLocal<UseOnContext> vpe$useContext = new ThreadLocal<>();

    @Inject(method = "useOn", at = @At("HEAD"))
    private void vpe$captureUseContext(UseOnContext context, CallbackInfoReturnable<InteractionResult> cir) {
        vpe$useContext.set(context);
    }

    @Redirect(
        method = "useOn",
        at = @At(
            value = "INVOKE",
            target = "Lnet/minecraft/world/level/block/BaseFireBlock;getState(Lnet/minecraft/world/level/BlockGetter;Lnet/minecraft/core/BlockPos;)Lnet/minecraft/world/level/block/state/BlockState;"
        )
    )
    private BlockState vpe$getGoldenFireState(BlockGetter level, BlockPos pos) {
        // A getter that is not a Level, or a context without Golden Flame, gets the normal fire
        // state.
        if (level instanceof Level levelAccess && VpeGameplayEvents.hasGoldenFlame(vpe$useContext.get())) {
            return VpeGameplayEvents.goldenFireState(levelAccess, pos);
        }
        return BaseFireBlock.getState(level, pos);
    }

    @Inject(method = "useOn", at = @At("RETURN"))
    private void vpe$applyFlintAndSteelEffects(UseOnContext context, CallbackInfoReturnable<InteractionResult> cir) {
        try {
            // Effects run only when useOn reports it consumed the action, so failed uses add
            // nothing.
            if (cir.getReturnValue().consumesAction()) {
                VpeGameplayEvents.applyFlintAndSteelEffects(context);
            }
        } finally {
            vpe$useContext.remove();
        }
    }
}
