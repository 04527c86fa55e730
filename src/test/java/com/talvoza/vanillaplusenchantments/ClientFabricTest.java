/*
 * Fabric client tests that run every shared client job and add two more: a charged Trajectory
 * crossbow drawing its path with Aim Assist marking a target, and which cursed armour piece the
 * undying event shows.
 */
package com.talvoza.vanillaplusenchantments;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;

import com.talvoza.vanillaplusenchantments.registry.VpeEnchantments;

import java.util.List;
import net.minecraft.core.component.DataComponents;
import net.minecraft.gizmos.Gizmos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.ChargedProjectiles;
import org.junit.jupiter.api.Test;

class ClientFabricTest extends ClientJobs {
    @Override
    protected Game boot() {
        // Runs each shared client job through the Fabric loader.
        return Game.fabric();
    }

    @Test
    void trajectoryDrawsTheChargedCrossbowsPathAndAimAssistMarksTheTarget() {
        ItemStack crossbow = Game.stack("crossbow", VpeEnchantments.TRAJECTORY, 2);
        crossbow.enchant(Game.holder(VpeEnchantments.AIM_ASSIST), 1);
        // Loads one arrow so the crossbow counts as charged.
        crossbow.set(DataComponents.CHARGED_PROJECTILES, ChargedProjectiles.ofNonEmpty(List.of(new ItemStack(Items.ARROW))));
        player.setItemInHand(InteractionHand.MAIN_HAND, crossbow);
        Mob zombie = new Mob(EntityType.ZOMBIE, mc.level);
        // The zombie at z 8 is the target that Aim Assist marks.
        zombie.setPos(0.5, 0, 8);
        mc.level.addFreshEntity(zombie);
        mc.tick();
        // One client tick gives 43 gizmos: 40 path lines and 3 lines marking the target.
        assertEquals(40 + 3, Gizmos.drawn().size());
        // The 3 marker lines are the only lines drawn in this colour.
        assertEquals(3, Gizmos.drawn().stream().filter(line -> line.color == 0xFFFF3030).count());
    }

    @Test
    void undyingCurseEventShowsTheCursedChestPiece() {
        ItemStack chest = Game.stack("iron_chestplate", VpeEnchantments.CURSE_OF_UNDYING, 1);
        player.setItemSlot(EquipmentSlot.HEAD, Game.stack("iron_helmet", VpeEnchantments.CURSE_OF_UNDYING, 1));
        player.setItemSlot(EquipmentSlot.CHEST, chest);
        // With cursed pieces in both the head and chest slots, event 76 shows the chestplate, and
        // the shown stack is a separate object from the one being worn.
        player.handleEntityEvent((byte) 76);
        assertEquals(Game.item("iron_chestplate"), mc.gameRenderer.itemActivationItem.getItem());
        assertNotSame(chest, mc.gameRenderer.itemActivationItem);
    }
}
