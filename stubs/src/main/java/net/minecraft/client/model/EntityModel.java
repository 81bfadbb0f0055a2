// Stand-in for Minecraft 1.20.1: an entity model; keeps its named parts so a render can report them.
package net.minecraft.client.model;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.world.entity.Entity;

public abstract class EntityModel<T extends Entity> {
    private final Map<String, ModelPart> parts = new LinkedHashMap<>();

    protected ModelPart part(ModelPart root, String name) {
        ModelPart part = root.getChild(name);
        parts.put(name, part);
        return part;
    }

    public Map<String, ModelPart> parts() { return parts; }
}
