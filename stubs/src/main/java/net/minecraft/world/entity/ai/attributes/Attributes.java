// Stand-in for Minecraft's attributes: the ids enchantment data names, with their base values.
package net.minecraft.world.entity.ai.attributes;

import net.minecraft.resources.Identifier;

public final class Attributes {
    public static final Identifier ENTITY_INTERACTION_RANGE = Identifier.withDefaultNamespace("entity_interaction_range");
    public static final Identifier BLOCK_INTERACTION_RANGE = Identifier.withDefaultNamespace("block_interaction_range");
    public static final Identifier ATTACK_SPEED = Identifier.withDefaultNamespace("attack_speed");
    public static final Identifier GRAVITY = Identifier.withDefaultNamespace("gravity");

    private Attributes() {
    }

    public static double baseValue(Identifier attribute) {
        if (attribute.equals(ENTITY_INTERACTION_RANGE)) {
            return 3.0;
        }
        if (attribute.equals(BLOCK_INTERACTION_RANGE)) {
            return 4.5;
        }
        if (attribute.equals(ATTACK_SPEED)) {
            return 4.0;
        }
        // Unknown ids give 0 here; Minecraft attributes each keep their own default.
        return attribute.equals(GRAVITY) ? 0.08 : 0.0;
    }
}
