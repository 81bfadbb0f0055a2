/*
 * Keeps per-entity skin data in two static maps keyed by entity UUID: a GameProfile carrying a
 * "textures" property, and a byte of skin-layer visibility. remove() drops one entity from both
 * maps at once.
 */
package de.solnotec.heartsmod.client;

import com.mojang.authlib.GameProfile;
import com.mojang.authlib.properties.Property;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class DummySkinData {
    private static final Map<UUID, GameProfile> SKINS = new HashMap<>();
    private static final Map<UUID, Byte> SKIN_LAYERS = new HashMap<>();

    public static void setSkin(UUID entityId, GameProfile profile, String texture, String signature) {
        // The given profile itself is changed before it is stored, so the caller's object carries
        // the textures property too.
        profile.getProperties().put("textures", new Property("textures", texture, signature));
        SKINS.put(entityId, profile);
    }

    public static GameProfile getSkin(UUID entityId) {
        // Returns null for an unknown id, whereas getSkinLayers falls back to a default.
        return SKINS.get(entityId);
    }

    // Setzt die Sichtbarkeit der Skin-Layer
    public static void setSkinLayers(UUID entityId, byte skinLayers) {
        SKIN_LAYERS.put(entityId, skinLayers);
    }

    // Liefert die Sichtbarkeit der Skin-Layer
    public static byte getSkinLayers(UUID entityId) {
        Byte layers = SKIN_LAYERS.get(entityId);
        return layers != null ? layers : (byte)0xFF; // Standard: Alles anzeigen
    }

    public static void remove(UUID entityId) {
        SKINS.remove(entityId);
        SKIN_LAYERS.remove(entityId);
    }
}
