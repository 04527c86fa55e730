/*
 * Holds the deferred NeoForge entity-type register for the mod's namespace and the one entity type
 * it declares, the long-range arrow.
 */
package com.talvoza.vanillaplusenchantments.registry;

import com.talvoza.vanillaplusenchantments.entity.LongRangeArrowEntity;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * ENTITY_TYPES must be registered on the mod event bus before LONG_RANGE_ARROW can resolve.
 */
public final class VpeEntityTypes {
    /**
     * Entries are queued under the vpe namespace and are created only when this register fires on
     * the mod bus.
     */
    public static final DeferredRegister<EntityType<?>> ENTITY_TYPES =
            DeferredRegister.create(Registries.ENTITY_TYPE, "vpe");

    /**
     * Registered as "vpe:long_range_arrow", sized like the vanilla arrow.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<LongRangeArrowEntity>> LONG_RANGE_ARROW = ENTITY_TYPES.register(
            "long_range_arrow",
            id -> EntityType.Builder.<LongRangeArrowEntity>of(LongRangeArrowEntity::new, MobCategory.MISC)
                    .sized(0.5F, 0.5F)
                    .build(ResourceKey.create(Registries.ENTITY_TYPE, id)));

    /**
     * A private constructor, because the class only carries static registry fields.
     */
    private VpeEntityTypes() {
    }
}
