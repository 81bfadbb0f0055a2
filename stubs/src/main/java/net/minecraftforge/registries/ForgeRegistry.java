// Stand-in for Forge 47: a registry of ids and values; vanilla ids may be created on first use.
package net.minecraftforge.registries;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;

import net.minecraft.resources.ResourceLocation;

public class ForgeRegistry<T> {
    private final Map<ResourceLocation, T> values = new LinkedHashMap<>();
    private final Map<T, ResourceLocation> keys = new LinkedHashMap<>();
    private final Function<ResourceLocation, T> vanilla;

    ForgeRegistry(Function<ResourceLocation, T> vanilla) { this.vanilla = vanilla; }

    public synchronized T getValue(ResourceLocation id) {
        T value = values.get(id);
        // Unknown ids are made up on first lookup; Forge never creates entries in getValue.
        if (value == null && vanilla != null && (id.getNamespace().equals("minecraft") || this == ForgeRegistries.MENU_TYPES)) {
            value = vanilla.apply(id);
            // The first item lookup initialises Items, whose constants may have registered this id meanwhile.
            if (values.containsKey(id)) return values.get(id);
            register(id, value);
        }
        return value;
    }

    public ResourceLocation getKey(T value) { return keys.get(value); }

    public synchronized void register(ResourceLocation id, T value) {
        values.put(id, value);
        keys.put(value, id);
    }
}
