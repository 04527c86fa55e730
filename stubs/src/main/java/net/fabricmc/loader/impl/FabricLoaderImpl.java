// Stand-in for Fabric Loader: reads fabric.mod.json, runs the mod's entrypoints and fires the default-component event.
package net.fabricmc.loader.impl;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.item.v1.DefaultItemComponentEvents;
import net.minecraft.server.Bootstrap;
import net.minecraft.world.item.Item;
import standin.launch.MixinAgent;

public final class FabricLoaderImpl {
    private static boolean loaded;

    private FabricLoaderImpl() {
    }

    /** Boots the game and the mod once per JVM; later calls do nothing. */
    public static synchronized void load(boolean client) {
        if (loaded) {
            return;
        }
        loaded = true;
        if (!"fabric".equals(MixinAgent.loader)) {
            throw new IllegalStateException("Fabric needs the JVM started with -javaagent:vpe-stubs.jar=fabric");
        }
        Bootstrap.bootStrap();
        try {
            List<JsonObject> entrypoints = new ArrayList<>();
            for (String json : MixinAgent.resources("fabric.mod.json")) {
                JsonObject entries = JsonParser.parseString(json).getAsJsonObject().getAsJsonObject("entrypoints");
                entrypoints.add(entries != null ? entries : new JsonObject());
            }
            for (JsonObject entries : entrypoints) {
                for (Object main : build(entries, "main")) {
                    ((ModInitializer) main).onInitialize();
                }
            }
            for (JsonObject entries : client ? entrypoints : List.<JsonObject>of()) {
                for (Object entry : build(entries, "client")) {
                    ((ClientModInitializer) entry).onInitializeClient();
                }
            }
        } catch (IOException | ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        DefaultItemComponentEvents.MODIFY.invoker().modify(Item::modifyDefaultComponents);
    }

    // The entrypoints of one kind: class names, or objects with the class name in "value".
    private static List<Object> build(JsonObject entrypoints, String kind) throws ReflectiveOperationException {
        List<Object> built = new ArrayList<>();
        JsonArray entries = entrypoints.getAsJsonArray(kind);
        for (JsonElement entry : entries != null ? entries : new JsonArray()) {
            // Only "value" is read; the "adapter" key, which Fabric Loader uses to choose a
            // language adapter, is ignored by this stub.
            String name = entry.isJsonObject() ? entry.getAsJsonObject().get("value").getAsString() : entry.getAsString();
            // Always builds a new instance through the public no-arg constructor; Fabric Loader's
            // default adapter also accepts Class::field and Class::method forms.
            built.add(Class.forName(name).getConstructor().newInstance());
        }
        return built;
    }
}
