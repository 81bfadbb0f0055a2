// Stand-in for Minecraft 1.20.1: the default skin for a UUID (wide or slim, chosen by the UUID).
package net.minecraft.client.resources;

import java.util.UUID;

import net.minecraft.resources.ResourceLocation;

public class DefaultPlayerSkin {
    public static ResourceLocation m_118627_(UUID id) {
        // Only two choices; Minecraft chooses among more default skins by UUID hash.
        return new ResourceLocation("minecraft", (id.hashCode() & 1) == 0 ? "textures/entity/player/wide/steve.png" : "textures/entity/player/slim/alex.png");
    }
}
