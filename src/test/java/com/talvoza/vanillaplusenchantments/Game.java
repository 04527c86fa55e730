/*
 * Builds a server world for tests: each Game creates a server, its overworld and a player. The
 * constructor lays a 33 by 33 stone floor and spawns the player, after one of the two factory
 * methods has loaded the chosen mod loader. Static helpers fetch items and enchantment holders and
 * build enchanted stacks, while instance helpers spawn entities and run server ticks.
 */
package com.talvoza.vanillaplusenchantments;

import net.fabricmc.loader.impl.FabricLoaderImpl;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.ModLoader;

/**
 * One stand-in server with a stone floor at y 0 and a player standing on it at the origin, booted
 * through the loader the test's JVM runs.
 */
public final class Game {
    public final MinecraftServer server = new MinecraftServer();
    public final ServerLevel level = server.overworld();
    /**
     * Created from the overworld before the constructor body runs, so it already exists when it is
     * spawned there.
     */
    public final ServerPlayer player = new ServerPlayer(level);

    private Game() {
        // Covers x and z from -16 to 16 inclusive, which is 1089 blocks at y 0.
        for (BlockPos pos : BlockPos.betweenClosed(new BlockPos(-16, 0, -16), new BlockPos(16, 0, 16))) {
            level.setBlock(pos, Blocks.STONE.defaultBlockState(), 3);
        }
        // (0.5, 1.0, 0.5) stands the player on the centre of the block at the origin.
        spawn(player, 0.5, 1.0, 0.5);
    }

    public static Game neoForge() {
        // The loader is loaded before new Game(), so its registries and hooks are in place for the
        // game.
        ModLoader.load(Dist.CLIENT);
        return new Game();
    }

    public static Game fabric() {
        FabricLoaderImpl.load(true);
        return new Game();
    }

    public static Item item(String id) {
        // Looks the id up in the default namespace, so ids are given without one.
        return BuiltInRegistries.ITEM.getValue(Identifier.withDefaultNamespace(id));
    }

    public static Holder<Enchantment> holder(ResourceKey<Enchantment> key) {
        // getOrThrow throws when the key has no entry.
        return RegistryAccess.INSTANCE.lookupOrThrow(Registries.ENCHANTMENT).getOrThrow(key);
    }

    public static ItemStack stack(String id, ResourceKey<Enchantment> key, int level) {
        ItemStack stack = new ItemStack(item(id));
        stack.enchant(holder(key), level);
        return stack;
    }

    /**
     * Returns the entity with its own type, so callers can keep using it.
     */
    public <T extends Entity> T spawn(T entity, double x, double y, double z) {
        // The position is set before the entity is added, so it enters the level where it belongs.
        entity.setPos(x, y, z);
        level.addFreshEntity(entity);
        return entity;
    }

    public Mob zombie(double x, double y, double z) {
        return spawn(new Mob(EntityType.ZOMBIE, level), x, y, z);
    }

    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            // Zero or fewer ticks run nothing.
            server.tickServer();
        }
    }
}
