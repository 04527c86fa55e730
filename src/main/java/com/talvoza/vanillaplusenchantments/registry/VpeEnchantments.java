/*
 * Names the mod's enchantments as registry keys in the vpe namespace and resolves them against a
 * RegistryAccess when a level is needed. The keys carry no enchantment data: resolve looks each
 * one up in the enchantment registry, and both level overloads read a stack's or entity's level
 * through EnchantmentHelper. convertRemovedEnchantments rewrites stacks that still carry Fine Trim
 * or Bulwark, which have keys here but are absent from ALL.
 */
package com.talvoza.vanillaplusenchantments.registry;

import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;

public final class VpeEnchantments {
    /**
     * Each key only names an entry; whether that entry exists depends on the enchantment registry
     * of the RegistryAccess later passed to resolve.
     */
    public static final ResourceKey<Enchantment> FOLLOW_UP = key("follow_up");
    public static final ResourceKey<Enchantment> LACERATION = key("laceration");
    public static final ResourceKey<Enchantment> LONG_REACH = key("long_reach");
    public static final ResourceKey<Enchantment> AIM_ASSIST = key("aim_assist");
    public static final ResourceKey<Enchantment> TRAJECTORY = key("trajectory");
    public static final ResourceKey<Enchantment> QUICKDRAW = key("quickdraw");
    public static final ResourceKey<Enchantment> REPEATING_FIRE = key("repeating_fire");
    public static final ResourceKey<Enchantment> RECOVERY = key("recovery");
    public static final ResourceKey<Enchantment> TAILWIND = key("tailwind");
    public static final ResourceKey<Enchantment> IMPACT_SHOT = key("impact_shot");
    public static final ResourceKey<Enchantment> CHARGE_READY = key("charge_ready");
    public static final ResourceKey<Enchantment> SWIFT_THRUST = key("swift_thrust");
    public static final ResourceKey<Enchantment> BREAKLINE = key("breakline");
    public static final ResourceKey<Enchantment> VEIN_BREAKER = key("vein_breaker");
    public static final ResourceKey<Enchantment> GATHERING = key("gathering");
    public static final ResourceKey<Enchantment> EXTENDED_REACH = key("extended_reach");
    public static final ResourceKey<Enchantment> SECOND_WIND = key("second_wind");
    public static final ResourceKey<Enchantment> NIGHT_SIGHT = key("night_sight");
    public static final ResourceKey<Enchantment> INSULATION = key("insulation");
    public static final ResourceKey<Enchantment> SILENT_RUNNING = key("silent_running");
    public static final ResourceKey<Enchantment> LOW_GRAVITY = key("low_gravity");
    public static final ResourceKey<Enchantment> MAGNETISM = key("magnetism");
    public static final ResourceKey<Enchantment> DEFLECTION = key("deflection");
    public static final ResourceKey<Enchantment> COUNTER_GUARD = key("counter_guard");
    public static final ResourceKey<Enchantment> BULWARK = key("bulwark");
    public static final ResourceKey<Enchantment> GLIDE_CONTROL = key("glide_control");
    public static final ResourceKey<Enchantment> DIVE = key("dive");
    public static final ResourceKey<Enchantment> IMPACT_GUARD = key("impact_guard");
    public static final ResourceKey<Enchantment> WOOL_HARVEST = key("wool_harvest");
    public static final ResourceKey<Enchantment> BROAD_CUT = key("broad_cut");
    public static final ResourceKey<Enchantment> FINE_TRIM = key("fine_trim");
    public static final ResourceKey<Enchantment> DELICATE_DIG = key("delicate_dig");
    public static final ResourceKey<Enchantment> RELIC_SENSE = key("relic_sense");
    public static final ResourceKey<Enchantment> FAR_FOCUS = key("far_focus");
    public static final ResourceKey<Enchantment> MARK_TARGET = key("mark_target");
    public static final ResourceKey<Enchantment> NIGHT_SCOPE = key("night_scope");
    public static final ResourceKey<Enchantment> BOUNTIFUL_CATCH = key("bountiful_catch");
    public static final ResourceKey<Enchantment> VITAL_MENDING = key("vital_mending");
    public static final ResourceKey<Enchantment> HUNGER_MENDING = key("hunger_mending");
    public static final ResourceKey<Enchantment> SOLAR_MENDING = key("solar_mending");
    public static final ResourceKey<Enchantment> SOAKED_MENDING = key("soaked_mending");
    public static final ResourceKey<Enchantment> UNDERTOW = key("undertow");
    public static final ResourceKey<Enchantment> BACKWASH = key("backwash");
    public static final ResourceKey<Enchantment> CURSE_OF_RUPTURE = key("curse_of_rupture");
    public static final ResourceKey<Enchantment> WIDE_TILLING = key("wide_tilling");
    public static final ResourceKey<Enchantment> REPLANTING = key("replanting");
    public static final ResourceKey<Enchantment> GOLDEN_FLAME = key("golden_flame");

    public static final ResourceKey<Enchantment> CURSE_OF_WILDFIRE = key("curse_of_wildfire");
    public static final ResourceKey<Enchantment> CURSE_OF_UNDYING = key("curse_of_undying");
    public static final ResourceKey<Enchantment> CURSE_OF_ANTIGRAVITY = key("curse_of_antigravity");

    /**
     * Immutable list that includes every key declared above except FINE_TRIM and BULWARK. List.of
     * rejects null elements, and static fields initialize in declaration order, so any key added
     * here must be declared earlier in the class.
     */
    public static final List<ResourceKey<Enchantment>> ALL = List.of(
        FOLLOW_UP,
        LACERATION,
        LONG_REACH,
        AIM_ASSIST,
        TRAJECTORY,
        QUICKDRAW,
        REPEATING_FIRE,
        RECOVERY,
        TAILWIND,
        IMPACT_SHOT,
        CHARGE_READY,
        SWIFT_THRUST,
        BREAKLINE,
        VEIN_BREAKER,
        GATHERING,
        EXTENDED_REACH,
        SECOND_WIND,
        NIGHT_SIGHT,
        INSULATION,
        SILENT_RUNNING,
        LOW_GRAVITY,
        MAGNETISM,
        DEFLECTION,
        COUNTER_GUARD,
        GLIDE_CONTROL,
        DIVE,
        IMPACT_GUARD,
        WOOL_HARVEST,
        BROAD_CUT,
        DELICATE_DIG,
        RELIC_SENSE,
        FAR_FOCUS,
        MARK_TARGET,
        NIGHT_SCOPE,
        BOUNTIFUL_CATCH,
        VITAL_MENDING,
        HUNGER_MENDING,
        SOLAR_MENDING,
        SOAKED_MENDING,
        UNDERTOW,
        BACKWASH,
        CURSE_OF_RUPTURE,
        WIDE_TILLING,
        REPLANTING,
        GOLDEN_FLAME,
        CURSE_OF_WILDFIRE,
        CURSE_OF_UNDYING,
        CURSE_OF_ANTIGRAVITY
    );

    private VpeEnchantments() {
    }

    /**
     * Both lookups throw rather than return empty: lookupOrThrow fails if there is no enchantment
     * registry, and getOrThrow fails if the key is not in it. Callers such as the Far Focus zoom
     * go through here, so a missing vpe enchantment surfaces as an exception, not as level 0.
     */
    public static Holder<Enchantment> resolve(RegistryAccess access, ResourceKey<Enchantment> key) {
        return access.lookupOrThrow(Registries.ENCHANTMENT).getOrThrow(key);
    }

    /**
     * Reads the level on the stack itself; EnchantmentHelper yields 0 when the stack lacks the
     * enchantment.
     */
    public static int level(RegistryAccess access, ItemStack stack, ResourceKey<Enchantment> key) {
        return EnchantmentHelper.getItemEnchantmentLevel(resolve(access, key), stack);
    }

    /**
     * EnchantmentHelper.getEnchantmentLevel returns the highest level found on the entity's items
     * in the slots the enchantment applies to, so several equipped items can contribute.
     */
    public static int level(RegistryAccess access, LivingEntity entity, ResourceKey<Enchantment> key) {
        return EnchantmentHelper.getEnchantmentLevel(resolve(access, key), entity);
    }

    // Replaces Fine Trim and Bulwark on a stack with Unbreaking of the higher of their levels, capped at 3.
    public static void convertRemovedEnchantments(RegistryAccess access, ItemStack stack) {
        // Empty or unenchanted stacks return before any registry lookup, which keeps the common
        // case cheap.
        if (stack.isEmpty() || !EnchantmentHelper.hasAnyEnchantments(stack)) {
            return;
        }

        // Unbreaking goes through resolve and throws if it is absent. The two removed enchantments
        // use get instead, so a registry without them counts as level 0 rather than failing.
        Holder<Enchantment> unbreaking = resolve(access, Enchantments.UNBREAKING);
        var enchantmentRegistry = access.lookupOrThrow(Registries.ENCHANTMENT);
        Holder<Enchantment> fineTrim = enchantmentRegistry.get(FINE_TRIM).orElse(null);
        Holder<Enchantment> bulwark = enchantmentRegistry.get(BULWARK).orElse(null);
        // Takes the higher of the two levels; for example, Fine Trim 2 and Bulwark 4 give 4, which
        // the upgrade below caps to 3.
        int replacementLevel = Math.max(
            fineTrim == null ? 0 : EnchantmentHelper.getItemEnchantmentLevel(fineTrim, stack),
            bulwark == null ? 0 : EnchantmentHelper.getItemEnchantmentLevel(bulwark, stack)
        );
        // A level of zero means neither enchantment is on the stack, so the stack is left
        // untouched.
        if (replacementLevel <= 0) {
            return;
        }

        EnchantmentHelper.updateEnchantments(stack, enchantments -> {
            // Comparing against a null holder is false, so a removed enchantment that is missing
            // from the registry simply matches nothing.
            enchantments.removeIf(enchantment -> enchantment.equals(fineTrim) || enchantment.equals(bulwark));
            // upgrade keeps the higher of the existing level and the given one. An existing
            // Unbreaking 3 stays 3, and Unbreaking 1 with Fine Trim 2 becomes 2.
            // updateEnchantments then stores the edited set back on the stack.
            enchantments.upgrade(unbreaking, Math.min(3, replacementLevel));
        });
    }

    /**
     * Builds keys in the vpe namespace within the enchantment registry, so "far_focus" becomes
     * vpe:far_focus, and that id must match the enchantment's registry entry for resolve to find
     * it.
     */
    private static ResourceKey<Enchantment> key(String path) {
        return ResourceKey.create(Registries.ENCHANTMENT, Identifier.fromNamespaceAndPath("vpe", path));
    }
}
