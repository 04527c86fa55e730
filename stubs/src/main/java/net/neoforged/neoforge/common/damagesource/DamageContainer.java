// Stand-in for NeoForge's DamageContainer: the damage source with its current amount.
package net.neoforged.neoforge.common.damagesource;

import net.minecraft.world.damagesource.DamageSource;

/**
 * Unlike NeoForge's, keeps no original damage or reductions.
 */
public class DamageContainer {
    private final DamageSource source;
    private float newDamage;

    public DamageContainer(DamageSource source, float damage) {
        this.source = source;
        newDamage = damage;
    }

    public DamageSource getSource() {
        return source;
    }

    public float getNewDamage() {
        return newDamage;
    }

    public void setNewDamage(float damage) {
        newDamage = damage;
    }
}
