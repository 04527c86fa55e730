// Stand-in for FML's mod loading: finds the mod's @Mod and @EventBusSubscriber classes, builds them with the mod bus and posts the start-up events.
package net.neoforged.fml;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;
import net.minecraft.server.Bootstrap;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.ModifyDefaultComponentsEvent;
import net.neoforged.neoforge.registries.RegisterEvent;
import org.objectweb.asm.AnnotationVisitor;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.Opcodes;
import standin.launch.MixinAgent;

public final class ModLoader {
    private static final String MOD = "Lnet/neoforged/fml/common/Mod;";
    private static final String SUBSCRIBER = "Lnet/neoforged/fml/common/EventBusSubscriber;";
    private static boolean loaded;

    private ModLoader() {
    }

    /** Boots the game and the mod once per JVM; later calls do nothing. */
    public static synchronized void load(Dist dist) {
        if (loaded) {
            return;
        }
        loaded = true;
        if (!"neoforge".equals(MixinAgent.loader)) {
            throw new IllegalStateException("NeoForge needs the JVM started with -javaagent:vpe-stubs.jar=neoforge");
        }
        Bootstrap.bootStrap();
        IEventBus modBus = BusBuilder.builder().markerType(IModBusEvent.class).build();
        try {
            List<String> mods = new ArrayList<>();
            List<String> subscribers = new ArrayList<>();
            for (URL url : Collections.list(ClassLoader.getSystemClassLoader().getResources("META-INF/neoforge.mods.toml"))) {
                URI uri = url.toURI();
                if (uri.getScheme().equals("jar")) {
                    try (FileSystem jar = FileSystems.newFileSystem(uri, Map.of())) {
                        scan(jar.getPath("/"), mods, subscribers);
                    }
                } else {
                    scan(Path.of(uri).getParent().getParent(), mods, subscribers);
                }
            }
            for (String mod : mods) {
                // Only a public constructor that takes the mod bus alone is used here; NeoForge
                // also builds @Mod classes whose constructors take a ModContainer or a Dist, or
                // nothing.
                Class.forName(mod).getConstructor(IEventBus.class).newInstance(modBus);
            }
            for (String name : subscribers) {
                Class<?> subscriber = Class.forName(name);
                // Only the Dist list is checked; the modid element is ignored here, while NeoForge
                // uses it to tie the class to its own mod.
                if (List.of(subscriber.getAnnotation(EventBusSubscriber.class).value()).contains(dist)) {
                    for (Method method : subscriber.getMethods()) {
                        if (method.isAnnotationPresent(SubscribeEvent.class) && Modifier.isStatic(method.getModifiers())) {
                            subscribe(method, modBus);
                        }
                    }
                }
            }
        } catch (InvocationTargetException e) {
            throw new IllegalStateException("Mod construction failed", e.getCause());
        } catch (IOException | URISyntaxException | ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        // Only these mod-bus events are posted, with no construction, setup or config events, and
        // RegisterEvent goes out once for all registries with no registry key, whereas NeoForge
        // posts one RegisterEvent per registry.
        modBus.post(new RegisterEvent());
        modBus.post(new ModifyDefaultComponentsEvent());
        if (dist == Dist.CLIENT) {
            modBus.post(new EntityRenderersEvent.RegisterRenderers());
        }
    }

    // Classes under root carrying @Mod or @EventBusSubscriber, read with ASM so no class is loaded to find them.
    private static void scan(Path root, List<String> mods, List<String> subscribers) throws IOException {
        List<Path> classes;
        try (Stream<Path> files = Files.walk(root)) {
            classes = files.filter(p -> p.toString().endsWith(".class")).toList();
        }
        for (Path file : classes) {
            String rel = root.relativize(file).toString();
            String name = rel.substring(0, rel.length() - ".class".length()).replace('/', '.');
            new ClassReader(Files.readAllBytes(file)).accept(new ClassVisitor(Opcodes.ASM9) {
                @Override
                public AnnotationVisitor visitAnnotation(String descriptor, boolean visible) {
                    if (descriptor.equals(MOD)) {
                        mods.add(name);
                    } else if (descriptor.equals(SUBSCRIBER)) {
                        subscribers.add(name);
                    }
                    return null;
                }
            }, ClassReader.SKIP_CODE | ClassReader.SKIP_DEBUG | ClassReader.SKIP_FRAMES);
        }
    }

    // One static @SubscribeEvent method: mod-bus events go on the mod bus, the rest on the game bus.
    @SuppressWarnings("unchecked")
    private static <T extends Event> void subscribe(Method method, IEventBus modBus) {
        Class<T> type = (Class<T>) method.getParameterTypes()[0];
        SubscribeEvent subscription = method.getAnnotation(SubscribeEvent.class);
        IEventBus bus = IModBusEvent.class.isAssignableFrom(type) ? modBus : NeoForge.EVENT_BUS;
        bus.addListener(subscription.priority(), subscription.receiveCanceled(), type, event -> {
            try {
                method.invoke(null, event);
            } catch (InvocationTargetException e) {
                if (e.getCause() instanceof RuntimeException runtime) {
                    throw runtime;
                }
                if (e.getCause() instanceof Error error) {
                    throw error;
                }
                throw new IllegalStateException(e.getCause());
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        });
    }
}
