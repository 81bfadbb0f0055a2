// Stand-in for Forge 47: ModLoadingContext, where a mod registers its configs for the host to load
package net.minecraftforge.fml;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.loading.FMLPaths;

public class ModLoadingContext {
    private static final ModLoadingContext INSTANCE = new ModLoadingContext();
    private final Map<String, ForgeConfigSpec> configs = new LinkedHashMap<>();

    public static ModLoadingContext get() { return INSTANCE; }

    /**
     * The type is dropped; Forge uses it to decide when the config loads, SERVER ones only with a
     * world.
     */
    public void registerConfig(ModConfig.Type type, ForgeConfigSpec spec, String fileName) { configs.put(fileName, spec); }

    // Host side: every registered config, from config/FILE (all types there, also SERVER).
    public void loadConfigs() { configs.forEach((file, spec) -> spec.load(FMLPaths.CONFIGDIR.get().resolve(file))); }
}
