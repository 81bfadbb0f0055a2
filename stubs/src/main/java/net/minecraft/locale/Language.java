// Stand-in for Minecraft 1.20.1: Language, en_us translations from assets/*/lang/en_us.json on the classpath
package net.minecraft.locale;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

public class Language {
    private static Language instance;
    private final Map<String, String> table = new HashMap<>();

    public static synchronized Language getInstance() {
        if (instance == null) instance = new Language();
        return instance;
    }

    /**
     * Only en_us files are read straight from the class path, later roots overwriting earlier
     * keys, where the game loads the selected language through its resource packs.
     */
    private Language() {
        Set<File> roots = new LinkedHashSet<>();
        for (String p : System.getProperty("java.class.path", "").split(File.pathSeparator))
            if (!p.isEmpty()) roots.add(new File(p).getAbsoluteFile());
        for (File root : roots) {
            try {
                if (root.isDirectory()) {
                    File[] ns = new File(root, "assets").listFiles(File::isDirectory);
                    if (ns != null) for (File n : ns) {
                        File f = new File(n, "lang/en_us.json");
                        if (f.isFile()) try (InputStream in = Files.newInputStream(f.toPath())) { read(in); }
                    }
                } else if (root.isFile()) {
                    try (JarFile jar = new JarFile(root)) {
                        for (Enumeration<JarEntry> en = jar.entries(); en.hasMoreElements(); ) {
                            JarEntry e = en.nextElement();
                            if (e.getName().matches("assets/[^/]+/lang/en_us\\.json"))
                                try (InputStream in = jar.getInputStream(e)) { read(in); }
                        }
                    }
                }
            } catch (Exception e) {
                System.err.println("Language: cannot read " + root + ": " + e);
            }
        }
    }

    private void read(InputStream in) {
        for (Map.Entry<String, JsonElement> e : JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject().entrySet())
            table.put(e.getKey(), e.getValue().getAsString());
    }

    public String getOrDefault(String key) { return table.getOrDefault(key, key); }
}
