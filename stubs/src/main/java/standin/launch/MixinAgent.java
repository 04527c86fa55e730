// Stand-in for the launcher's Mixin boot: a Java agent that applies the mod's mixins with the real Mixin library.
package standin.launch;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.InputStream;
import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.ProtectionDomain;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.Config;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;
import org.spongepowered.asm.mixin.transformer.IMixinTransformerFactory;

/**
 * Applies the mod's mixins from a Java agent that rewrites classes as the system class loader
 * defines them, whereas NeoForge and Fabric apply mixins inside their own transforming class
 * loaders; packages in the prefix list are passed over untouched.
 */
public final class MixinAgent {
    /** The loader this JVM boots: "neoforge" or "fabric" (the agent argument). */
    public static String loader;
    static IMixinTransformerFactory factory;
    static final Set<String> APPLIED = Collections.synchronizedSet(new TreeSet<>());
    private static final List<Config> CONFIGS = new ArrayList<>();
    private static final String[] LIBRARIES = {"org/spongepowered/", "org/objectweb/", "com/google/", "net/neoforged/bus/",
        "net/jodah/", "org/apache/", "org/junit/", "org/opentest4j/", "org/apiguardian/", "standin/launch/"};

    private MixinAgent() {
    }

    public static void premain(String arg, Instrumentation inst) throws Exception {
        loader = arg;
        if (System.getProperty("log4j2.loggerContextFactory") == null) { // the event bus logs through log4j; no log4j-core here
            System.setProperty("log4j2.loggerContextFactory", "org.apache.logging.log4j.simple.SimpleLoggerContextFactory");
        }
        MixinBootstrap.init();
        // The side is always CLIENT here, whereas a real loader sets it from the distribution it
        // runs on.
        MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.CLIENT);
        for (String config : configs(arg)) {
            Mixins.addConfiguration(config);
        }
        CONFIGS.addAll(Mixins.getConfigs()); // pending until the first transform takes them
        Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
        gotoPhase.setAccessible(true);
        gotoPhase.invoke(null, MixinEnvironment.Phase.INIT);
        gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
        IMixinTransformer transformer = factory.createTransformer();
        inst.addTransformer(new ClassFileTransformer() {
            @Override
            public byte[] transform(ClassLoader cl, String name, Class<?> redefined, ProtectionDomain domain, byte[] bytes) {
                if (cl != ClassLoader.getSystemClassLoader() || name == null || redefined != null || isLibrary(name)) {
                    return null;
                }
                try {
                    String dotted = name.replace('/', '.');
                    byte[] out = transformer.transformClassBytes(dotted, dotted, bytes);
                    return out == bytes ? null : out;
                } catch (Throwable t) {
                    t.printStackTrace(); // a required mixin that fails stops the game, as it stops the real one
                    Runtime.getRuntime().halt(1);
                    return null;
                }
            }
        });
    }

    private static boolean isLibrary(String name) {
        for (String prefix : LIBRARIES) {
            if (name.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }

    // The mixin configs the loader's metadata names: [[mixins]] config="..." in neoforge.mods.toml, "mixins" in fabric.mod.json.
    private static List<String> configs(String loader) throws IOException {
        List<String> configs = new ArrayList<>();
        if (loader.equals("fabric")) {
            for (String json : resources("fabric.mod.json")) {
                JsonElement mixins = JsonParser.parseString(json).getAsJsonObject().get("mixins");
                for (JsonElement e : mixins == null ? List.<JsonElement>of() : mixins.getAsJsonArray().asList()) {
                    // The environment key of a Fabric mixin entry is not read, so configs marked
                    // for the server are loaded too, unlike Fabric, which skips entries meant for
                    // the other side.
                    configs.add(e.isJsonObject() ? e.getAsJsonObject().get("config").getAsString() : e.getAsString());
                }
            }
        } else {
            for (String toml : resources("META-INF/neoforge.mods.toml")) {
                String table = "";
                for (String line : toml.split("\n")) {
                    line = line.strip();
                    if (line.startsWith("[")) {
                        table = line;
                    } else if (table.equals("[[mixins]]") && line.matches("config\\s*=\\s*\".*\"")) {
                        configs.add(line.substring(line.indexOf('"') + 1, line.lastIndexOf('"')));
                    }
                }
            }
        }
        return configs;
    }

    /** The text of every class-path resource of this name. */
    public static List<String> resources(String name) throws IOException {
        List<String> texts = new ArrayList<>();
        for (URL url : Collections.list(ClassLoader.getSystemClassLoader().getResources(name))) {
            try (InputStream in = url.openStream()) {
                texts.add(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
        }
        return texts;
    }

    /** Loads every class the mixin configs target (so their mixins apply) and returns "mixin -> target" for each applied. */
    public static Set<String> applyAll() throws ClassNotFoundException {
        for (Config config : CONFIGS) {
            for (String target : config.getConfig().getTargets()) {
                Class.forName(target.replace('/', '.'), false, ClassLoader.getSystemClassLoader());
            }
        }
        return APPLIED;
    }
}
