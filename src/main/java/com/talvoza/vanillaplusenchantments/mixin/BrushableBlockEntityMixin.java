/*
 * Shortens the brushing of brushable blocks by Delicate Dig. Two constants inside
 * BrushableBlockEntity.brush are rewritten from the enchantment level on the brush stack. The
 * parameters after the constant are the arguments of brush, captured so each hook can read that
 * level.
 */
package com.talvoza.vanillaplusenchantments.mixin;

import com.talvoza.vanillaplusenchantments.registry.VpeEnchantments;

import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BrushableBlockEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.Constant;
import org.spongepowered.asm.mixin.injection.ModifyConstant;

@Mixin(BrushableBlockEntity.class)
public abstract class BrushableBlockEntityMixin {
    @ModifyConstant(method = "brush", constant = @Constant(longValue = 10L))
    private long vpe$delicateDigCooldown(
            long original,
            long gameTime,
            ServerLevel level,
            LivingEntity user,
            Direction direction,
            ItemStack brush
    ) {
        int delicateDig = VpeEnchantments.level(
                level.registryAccess(),
                brush,
                VpeEnchantments.DELICATE_DIG
        );
        // Each long 10 in brush drops by 2 per level, with a floor of 4: level 0 keeps 10, level 2
        // gives 6 and level 3 gives 4.
        return Math.max(4L, original - delicateDig * 2L);
    }

    @ModifyConstant(method = "brush", constant = @Constant(intValue = 10))
    private int vpe$delicateDigRequiredBrushes(
            int original,
            long gameTime,
            ServerLevel level,
            LivingEntity user,
            Direction direction,
            ItemStack brush
    ) {
        int delicateDig = VpeEnchantments.level(
                level.registryAccess(),
                brush,
                VpeEnchantments.DELICATE_DIG
        );
        // Each int 10 follows the same rule, so the int and long values move together.
        return Math.max(4, original - delicateDig * 2);
    }
}
