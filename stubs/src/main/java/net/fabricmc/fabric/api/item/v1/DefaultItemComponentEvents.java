// Stand-in for Fabric API's DefaultItemComponentEvents: lets mods patch items' default components at start-up.
package net.fabricmc.fabric.api.item.v1;

import java.util.function.Consumer;
import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;
import net.minecraft.core.component.DataComponentMap;
import net.minecraft.world.item.Item;

public final class DefaultItemComponentEvents {
    public static final Event<ModifyCallback> MODIFY = EventFactory.createArrayBacked(ModifyCallback.class, callbacks -> context -> {
        for (ModifyCallback callback : callbacks) {
            callback.modify(context);
        }
    });

    private DefaultItemComponentEvents() {
    }

    @FunctionalInterface
    public interface ModifyCallback {
        void modify(ModifyContext context);
    }

    /**
     * The stub has only the single-item form; Fabric API's context also takes item collections and
     * predicates.
     */
    @FunctionalInterface
    public interface ModifyContext {
        void modify(Item item, Consumer<DataComponentMap.Builder> builderConsumer);
    }
}
