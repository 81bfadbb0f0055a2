// Stand-in for Minecraft 1.20.1: renders a living entity with a model and layers: texture, then scale,
// then one printed line with the texture and the model parts' visibility, then the layers.
package net.minecraft.client.renderer.entity;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;

/**
 * Render here prints one line naming the texture and visible model parts instead of drawing the
 * model as the game does, and the shadow radius is ignored, where the game stores it.
 */
public abstract class LivingEntityRenderer<T extends LivingEntity, M extends EntityModel<T>> extends EntityRenderer<T>
        implements RenderLayerParent<T, M> {
    protected M model;
    protected final List<RenderLayer<T, M>> layers = new ArrayList<>();

    protected LivingEntityRenderer(EntityRendererProvider.Context context, M model, float shadowRadius) {
        super(context);
        this.model = model;
    }

    protected final boolean m_115326_(RenderLayer<T, M> layer) { return layers.add(layer); }

    @Override
    public M m_7200_() { return model; }

    protected void m_7546_(T entity, PoseStack pose, float partialTick) {}

    @Override
    public void render(T entity, PoseStack pose, GuiGraphics g) {
        ResourceLocation texture = m_5478_(entity);
        m_7546_(entity, pose, 1.0f);
        List<String> hidden = model.parts().entrySet().stream().filter(e -> !e.getValue().f_104207_).map(e -> e.getKey()).toList();
        int all = model.parts().size();
        g.draw(describe(entity) + ", " + (all - hidden.size()) + "/" + all + " model parts visible"
                + (hidden.isEmpty() ? "" : " (hidden: " + String.join(", ", hidden) + ")") + ", texture " + texture, texture);
        for (RenderLayer<T, M> layer : layers) layer.render(entity, g);
    }
}
