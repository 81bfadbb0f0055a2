// Stand-in for Minecraft 1.20.1: bakes model layers into part trees.
package net.minecraft.client.model.geom;

/**
 * Always an empty part; Minecraft throws for a layer with no model.
 */
public class EntityModelSet {
    public ModelPart m_171103_(ModelLayerLocation layer) { return new ModelPart(); }
}
