// Stand-in for NeoForge's LivingShieldBlockEvent, posted when a raised shield faces the damage.
package net.neoforged.neoforge.event.entity.living;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.bus.api.ICancellableEvent;
import net.neoforged.neoforge.common.damagesource.DamageContainer;

public class LivingShieldBlockEvent extends LivingEvent implements ICancellableEvent {
    private final DamageContainer container;
    private float blockedDamage;
    private float shieldDamage;

    public LivingShieldBlockEvent(LivingEntity blocker, DamageContainer container, float blockedDamage, float shieldDamage) {
        super(blocker);
        this.container = container;
        this.blockedDamage = blockedDamage;
        this.shieldDamage = shieldDamage;
    }

    public DamageSource getDamageSource() {
        return container.getSource();
    }

    public DamageContainer getDamageContainer() {
        return container;
    }

    /**
     * Blocking here follows cancellation alone: cancelling the event makes this false, and there
     * is no setBlocked as in NeoForge's event.
     */
    public boolean getBlocked() {
        return !isCanceled();
    }

    public float getBlockedDamage() {
        return blockedDamage;
    }

    public void setBlockedDamage(float blockedDamage) {
        this.blockedDamage = blockedDamage;
    }

    public float getShieldDamage() {
        return shieldDamage;
    }

    public void setShieldDamage(float shieldDamage) {
        this.shieldDamage = shieldDamage;
    }
}
