// Stand-in for NeoForge's ModifyDefaultComponentsEvent: mod-bus event that patches items' default components.
package net.neoforged.neoforge.event;

import java.util.function.Consumer;
import net.minecraft.core.component.DataComponentMap;
import net.minecraft.world.item.Item;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public class ModifyDefaultComponentsEvent extends Event implements IModBusEvent {
    public void modify(Item item, Consumer<DataComponentMap.Builder> patch) {
        item.modifyDefaultComponents(patch);
    }
}
