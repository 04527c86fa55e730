// Stand-in for Minecraft's TagKey; membership is read from data/<ns>/tags/<registry>/<path>.json on the class path.
package net.minecraft.tags;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import standin.launch.ClasspathData;

/**
 * Members are read from one tag file on the class path, following #references and skipping a tag
 * already being resolved. A missing or cyclic referenced tag simply adds no members, and the
 * required flag of object entries is ignored, while Minecraft fails to load such a tag.
 */
public record TagKey<T>(ResourceKey<? extends Registry<T>> registry, Identifier location) {
    private static final Map<String, Map<Identifier, JsonObject>> FILES = new ConcurrentHashMap<>();
    private static final Map<TagKey<?>, Set<Identifier>> MEMBERS = new ConcurrentHashMap<>();

    public static <T> TagKey<T> create(ResourceKey<? extends Registry<T>> registry, Identifier location) {
        return new TagKey<>(registry, location);
    }

    public boolean contains(Identifier id) {
        return MEMBERS.computeIfAbsent(this, tag -> tag.resolve(new HashSet<>())).contains(id);
    }

    private Set<Identifier> resolve(Set<Identifier> visiting) {
        Set<Identifier> members = new HashSet<>();
        String dir = "tags/" + registry.identifier().getPath();
        JsonObject file = FILES.computeIfAbsent(dir, ClasspathData::list).get(location);
        if (file == null || !visiting.add(location)) {
            return members;
        }
        for (JsonElement value : file.getAsJsonArray("values")) {
            String entry = value.isJsonObject() ? value.getAsJsonObject().get("id").getAsString() : value.getAsString();
            if (entry.startsWith("#")) {
                members.addAll(new TagKey<>(registry, Identifier.parse(entry.substring(1))).resolve(visiting));
            } else {
                members.add(Identifier.parse(entry));
            }
        }
        return members;
    }
}
