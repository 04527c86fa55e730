// Not a class of the game: the stand-in's data pack reader, which the stand-in enchantments and tags load
// their data/<ns>/<dir>/**.json files through, from every class path root.
package standin.launch;

import java.io.IOException;
import java.io.Reader;
import java.net.URI;
import java.net.URL;
import java.nio.file.FileSystem;
import java.nio.file.FileSystemAlreadyExistsException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Enumeration;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Stream;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.resources.Identifier;

public final class ClasspathData {
    private ClasspathData() {
    }

    public static Map<Identifier, JsonObject> list(String dir) {
        Map<Identifier, JsonObject> files = new TreeMap<>();
        try {
            Enumeration<URL> roots = ClassLoader.getSystemClassLoader().getResources("data");
            while (roots.hasMoreElements()) {
                URI uri = roots.nextElement().toURI();
                Path data;
                if ("jar".equals(uri.getScheme())) {
                    FileSystem fs;
                    try {
                        fs = FileSystems.newFileSystem(uri, Map.of());
                    } catch (FileSystemAlreadyExistsException e) {
                        fs = FileSystems.getFileSystem(uri);
                    }
                    data = fs.getPath("/data");
                } else {
                    data = Path.of(uri);
                }
                try (Stream<Path> namespaces = Files.list(data)) {
                    for (Path ns : (Iterable<Path>) namespaces::iterator) {
                        Path base = ns.resolve(dir);
                        if (!Files.isDirectory(base)) {
                            continue;
                        }
                        try (Stream<Path> walk = Files.walk(base)) {
                            for (Path file : (Iterable<Path>) walk::iterator) {
                                String rel = base.relativize(file).toString().replace('\\', '/');
                                if (rel.endsWith(".json")) {
                                    try (Reader reader = Files.newBufferedReader(file)) {
                                        Identifier id = Identifier.fromNamespaceAndPath(ns.getFileName().toString().replace("/", ""), rel.substring(0, rel.length() - 5));
                                        files.put(id, JsonParser.parseReader(reader).getAsJsonObject());
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (IOException | java.net.URISyntaxException e) {
            throw new IllegalStateException("Cannot read data/*/" + dir, e);
        }
        return files;
    }
}
