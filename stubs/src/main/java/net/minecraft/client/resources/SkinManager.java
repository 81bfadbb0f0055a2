// Stand-in for Minecraft 1.20.1: reads a profile's "textures" property and names skin textures after their hash.
package net.minecraft.client.resources;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.EnumMap;
import java.util.Map;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.authlib.GameProfile;
import com.mojang.authlib.minecraft.MinecraftProfileTexture;
import com.mojang.authlib.properties.Property;

import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.resources.ResourceLocation;
import org.apache.logging.log4j.LogManager;

public class SkinManager {
    private final TextureManager textures;

    public SkinManager(TextureManager textures) { this.textures = textures; }

    public Map<MinecraftProfileTexture.Type, MinecraftProfileTexture> m_118815_(GameProfile profile) {
        Map<MinecraftProfileTexture.Type, MinecraftProfileTexture> map = new EnumMap<>(MinecraftProfileTexture.Type.class);
        Property property = profile.getProperties().get("textures").stream().findFirst().orElse(null);
        if (property == null) return map;
        try {
            String json = new String(Base64.getDecoder().decode(property.getValue()), StandardCharsets.UTF_8);
            JsonObject all = JsonParser.parseString(json).getAsJsonObject().getAsJsonObject("textures");
            for (MinecraftProfileTexture.Type type : MinecraftProfileTexture.Type.values()) {
                if (all != null && all.has(type.name())) {
                    map.put(type, new MinecraftProfileTexture(all.getAsJsonObject(type.name()).get("url").getAsString()));
                }
            }
        } catch (RuntimeException e) {
            LogManager.getLogger("SkinManager").warn("Could not decode textures payload of {}", profile.getName(), e);
        }
        return map;
    }

    public ResourceLocation m_118825_(MinecraftProfileTexture texture, MinecraftProfileTexture.Type type) {
        String folder = switch (type) { case SKIN -> "skins/"; case CAPE -> "capes/"; case ELYTRA -> "elytra/"; };
        // The texture is named after the raw hash and only recorded here, where the game names it
        // by the SHA-1 of the hash and downloads the image.
        ResourceLocation location = new ResourceLocation("minecraft", folder + texture.getHash());
        textures.register(location);
        return location;
    }
}
