// Stand-in for Forge 47: ModConfig, here only its Type
package net.minecraftforge.fml.config;

public class ModConfig {
    public enum Type { COMMON, CLIENT, SERVER }
}
