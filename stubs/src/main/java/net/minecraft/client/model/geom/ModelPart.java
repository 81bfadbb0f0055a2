// Stand-in for Minecraft 1.20.1: a part of a baked model, with named children and a visible flag.
package net.minecraft.client.model.geom;

import java.util.HashMap;
import java.util.Map;

public final class ModelPart {
    public boolean f_104207_ = true;
    private final Map<String, ModelPart> children = new HashMap<>();

    /**
     * Makes a missing child; Minecraft throws for an unknown name.
     */
    public ModelPart getChild(String name) { return children.computeIfAbsent(name, n -> new ModelPart()); }
}
