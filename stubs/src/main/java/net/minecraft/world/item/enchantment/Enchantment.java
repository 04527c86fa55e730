// Stand-in for Minecraft's data-driven Enchantment: max level, slot groups and attribute effects read from data.
package net.minecraft.world.item.enchantment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.EquipmentSlot;
import standin.launch.ClasspathData;

public final class Enchantment {
    private final int maxLevel;
    private final List<String> slots;
    private final List<AttributeEffect> attributes;

    public Enchantment(int maxLevel, List<String> slots, List<AttributeEffect> attributes) {
        this.maxLevel = maxLevel;
        this.slots = slots;
        this.attributes = attributes;
    }

    public int getMaxLevel() {
        return maxLevel;
    }

    public List<AttributeEffect> attributes() {
        return attributes;
    }

    public boolean matchingSlot(EquipmentSlot slot) {
        for (String group : slots) {
            boolean match = switch (group) {
                case "any" -> true;
                case "hand" -> slot == EquipmentSlot.MAINHAND || slot == EquipmentSlot.OFFHAND;
                case "armor" -> slot.isArmor();
                default -> slot.getName().equals(group);
            };
            if (match) {
                return true;
            }
        }
        return false;
    }

    public static Registry<Enchantment> loadRegistry() {
        MappedRegistry<Enchantment> registry = new MappedRegistry<>(Registries.ENCHANTMENT);
        Map<Identifier, JsonObject> files = ClasspathData.list("enchantment");
        // The vanilla enchantments the stand-in game itself uses.
        files.putIfAbsent(Enchantments.UNBREAKING.identifier(), JsonParser.parseString("{\"max_level\":3,\"slots\":[\"any\"]}").getAsJsonObject());
        files.putIfAbsent(Identifier.withDefaultNamespace("loyalty"), JsonParser.parseString("{\"max_level\":3,\"slots\":[\"mainhand\"]}").getAsJsonObject());
        files.forEach((id, json) -> {
            List<String> slots = new ArrayList<>();
            json.getAsJsonArray("slots").forEach(slot -> slots.add(slot.getAsString()));
            List<AttributeEffect> attributes = new ArrayList<>();
            JsonObject effects = json.getAsJsonObject("effects");
            if (effects != null && effects.has("minecraft:attributes")) {
                for (JsonElement element : effects.getAsJsonArray("minecraft:attributes")) {
                    JsonObject effect = element.getAsJsonObject();
                    JsonElement amount = effect.get("amount");
                    double base = amount.isJsonObject() ? amount.getAsJsonObject().get("base").getAsDouble() : amount.getAsDouble();
                    // A plain number amount grows with level here, so 0.5 gives 1.5 at level 3,
                    // whereas Minecraft reads it as a constant.
                    double perLevel = amount.isJsonObject() && amount.getAsJsonObject().has("per_level_above_first")
                            ? amount.getAsJsonObject().get("per_level_above_first").getAsDouble() : base;
                    attributes.add(new AttributeEffect(Identifier.parse(effect.get("attribute").getAsString()), base, perLevel,
                            effect.get("operation").getAsString()));
                }
            }
            registry.registerValue(ResourceKey.create(Registries.ENCHANTMENT, id), new Enchantment(json.get("max_level").getAsInt(), slots, attributes));
        });
        return registry;
    }

    public record AttributeEffect(Identifier attribute, double base, double perLevelAboveFirst, String operation) {
        public double amount(int level) {
            return base + perLevelAboveFirst * (level - 1);
        }
    }
}
