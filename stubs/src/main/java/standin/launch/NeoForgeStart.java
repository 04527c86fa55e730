// Stand-in for the game client's start with NeoForge: boots the stand-in loader and prints what the mod registered.
package standin.launch;

import java.util.Comparator;
import java.util.Set;
import java.util.stream.Stream;
import net.minecraft.client.renderer.entity.EntityRenderers;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.enchantment.Enchantable;
import net.minecraft.world.item.enchantment.Enchantment;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.ModLoader;

/**
 * Loads the mod for the client and, instead of starting the game, prints its creative tab size,
 * its registry entries in the vpe namespace, entity renderers, enchantable items and the mixins
 * that applied.
 */
public final class NeoForgeStart {
    private NeoForgeStart() {
    }

    public static void main(String[] args) throws Exception {
        ModLoader.load(Dist.CLIENT);
        CreativeModeTab tab = BuiltInRegistries.CREATIVE_MODE_TAB.getValue(Identifier.fromNamespaceAndPath("vpe", "main"));
        tab.buildContents(new CreativeModeTab.ItemDisplayParameters(false, RegistryAccess.INSTANCE));
        System.out.println("creative tab vpe:main: " + tab.getDisplayItems().size() + " books");
        report();
    }

    // What either loader's start shows: the mod's registry entries, renderers, enchantable items and applied mixins.
    static void report() throws ClassNotFoundException {
        Registry<Enchantment> enchantments = RegistryAccess.INSTANCE.lookupOrThrow(Registries.ENCHANTMENT);
        vpe(enchantments.keySet()).forEach(id -> System.out.println("enchantment " + id + " max " + enchantments.getValue(id).getMaxLevel()));
        vpe(BuiltInRegistries.MOB_EFFECT.keySet()).forEach(id -> System.out.println("mob effect " + id));
        vpe(BuiltInRegistries.BLOCK.keySet()).forEach(id -> System.out.println("block " + id));
        vpe(BuiltInRegistries.ENTITY_TYPE.keySet()).forEach(id -> System.out.println("entity type " + id));
        sorted(EntityRenderers.PROVIDERS.keySet().stream().map(BuiltInRegistries.ENTITY_TYPE::getKey))
            .forEach(id -> System.out.println("entity renderer " + id));
        sorted(BuiltInRegistries.ITEM.keySet().stream()).forEach(id -> {
            Enchantable enchantable = BuiltInRegistries.ITEM.getValue(id).components().get(DataComponents.ENCHANTABLE);
            if (enchantable != null) {
                System.out.println("enchantable " + id + " " + enchantable.value());
            }
        });
        MixinAgent.applyAll().forEach(mixin -> System.out.println("mixin " + mixin));
    }

    private static Stream<Identifier> vpe(Set<Identifier> ids) {
        return sorted(ids.stream().filter(id -> id.getNamespace().equals("vpe")));
    }

    private static Stream<Identifier> sorted(Stream<Identifier> ids) {
        return ids.sorted(Comparator.comparing(Identifier::toString));
    }
}
