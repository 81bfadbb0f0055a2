package de.solnotec.heartsmod;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Comparator;
import java.util.Map;
import java.util.stream.Stream;

import net.minecraft.server.Console;
import net.minecraftforge.api.distmarker.Dist;

/**
 * Starts the host stand-in once per test class. Surefire runs every class in its own JVM with
 * target/run as working folder, which is emptied here first, so mod state and files start fresh.
 */
public abstract class HostTest {
    /**
     * One server serves all tests of a class, so state carries over between test methods; each
     * test uses its own player names.
     */
    protected static Console host;

    protected static void startServer() throws Exception {
        startServer(Map.of());
    }

    /** Starts with these files (path to content) put into the cleared working folder, as left by an earlier run. */
    protected static void startServer(Map<String, String> files) throws Exception {
        // Cleared before writing, so the given files are the only earlier state.
        clearWorkingFolder();
        for (Map.Entry<String, String> file : files.entrySet()) {
            Path path = Path.of(file.getKey());
            // A bare file name has no parent; it lands directly in the working folder.
            if (path.getParent() != null) Files.createDirectories(path.getParent());
            Files.writeString(path, file.getValue());
        }
        // Created after the files are written, so the start already finds them.
        host = new Console(Dist.DEDICATED_SERVER);
    }

    /** Runs console lines in order and returns everything they printed. */
    protected static String run(String... lines) {
        StringBuilder out = new StringBuilder();
        // Outputs are joined as printed, with no separator added.
        for (String line : lines) out.append(host.run(line));
        return out.toString();
    }

    protected static void clearWorkingFolder() throws IOException {
        try (Stream<Path> files = Files.list(Paths.get(""))) {
            for (Path path : files.toList()) {
                try (Stream<Path> tree = Files.walk(path)) {
                    // Reverse order deletes children before their folder, since Files.delete fails
                    // on a folder that is not empty.
                    for (Path p : tree.sorted(Comparator.reverseOrder()).toList()) Files.delete(p);
                }
            }
        }
    }
}
