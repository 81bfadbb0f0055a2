// Stand-in for Minecraft 1.20.1: plays a sound by resolving its event in assets/<ns>/sounds.json and its files.
package net.minecraft.client.sounds;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.resources.ResourceLocation;

public class SoundManager {
    /**
     * The sound id is printed, with any missing sounds.json event or .ogg file, instead of playing
     * the audio as the game does.
     */
    public void m_120367_(SoundInstance sound) {
        ResourceLocation id = sound.getLocation();
        Minecraft.m_91087_().print("sound " + id + problem(id));
    }

    private static String problem(ResourceLocation id) {
        String json = "assets/" + id.getNamespace() + "/sounds.json";
        try (InputStream in = SoundManager.class.getClassLoader().getResourceAsStream(json)) {
            if (in == null) return " (missing: no " + json + ")";
            JsonObject event = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject()
                    .getAsJsonObject(id.getPath());
            if (event == null || !event.has("sounds")) return " (missing: no event " + id.getPath() + " in " + json + ")";
            for (JsonElement entry : event.getAsJsonArray("sounds")) {
                String name = entry.isJsonObject() ? entry.getAsJsonObject().get("name").getAsString() : entry.getAsString();
                ResourceLocation file = name.contains(":") ? new ResourceLocation(name) : new ResourceLocation(id.getNamespace(), name);
                String path = "assets/" + file.getNamespace() + "/sounds/" + file.getPath() + ".ogg";
                if (SoundManager.class.getClassLoader().getResource(path) == null) return " (missing file " + path + ")";
            }
            return "";
        } catch (Exception e) {
            return " (unreadable " + json + ": " + e.getMessage() + ")";
        }
    }
}
