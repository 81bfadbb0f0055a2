// Stand-in for Minecraft 1.20.1: the textures the client knows: files under assets/ on the classpath,
// the game's own minecraft:textures/ (not shipped here), and textures registered at run time (skins).
package net.minecraft.client.renderer.texture;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;

public class TextureManager {
    private final Set<ResourceLocation> registered = new HashSet<>();

    public void m_174784_(ResourceLocation texture) {}

    public void register(ResourceLocation texture) { registered.add(texture); }

    public boolean exists(ResourceLocation tex) {
        if (registered.contains(tex)) return true;
        if (tex.getNamespace().equals("minecraft") && tex.getPath().startsWith("textures/")) return true;
        return TextureManager.class.getClassLoader().getResource("assets/" + tex.getNamespace() + "/" + tex.getPath()) != null;
    }
}
