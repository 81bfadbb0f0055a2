// Stand-in for Forge 47: FMLPaths, the game's folders below the working folder
package net.minecraftforge.fml.loading;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;

public enum FMLPaths {
    CONFIGDIR;

    public Path get() {
        Path dir = Path.of("config");
        try { return Files.createDirectories(dir); } catch (IOException e) { throw new UncheckedIOException(e); }
    }
}
