// Stand-in for NeoForge's LivingIncomingDamageEvent, posted before damage is applied; it shares the
// damage container and source of the stand-in LivingDamageEvent.
package net.neoforged.neoforge.event.entity.living;

import net.minecraft.world.entity.LivingEntity;
import net.neoforged.bus.api.ICancellableEvent;
import net.neoforged.neoforge.common.damagesource.DamageContainer;

public class LivingIncomingDamageEvent extends LivingDamageEvent implements ICancellableEvent {
    public LivingIncomingDamageEvent(LivingEntity entity, DamageContainer container) {
        super(entity, container);
    }

    public float getAmount() {
        return getNewDamage();
    }

    public void setAmount(float amount) {
        container.setNewDamage(amount);
    }
}
