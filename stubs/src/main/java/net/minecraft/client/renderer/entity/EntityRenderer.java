// Stand-in for Minecraft 1.20.1: renders one kind of entity; a render prints the entity and its texture.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.ComponentUtils;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.registries.ForgeRegistries;

public abstract class EntityRenderer<T extends Entity> {
    protected EntityRenderer(EntityRendererProvider.Context context) {}

    public abstract ResourceLocation m_5478_(T entity);

    public void render(T entity, PoseStack pose, GuiGraphics g) {
        ResourceLocation texture = m_5478_(entity);
        g.draw(describe(entity) + ", texture " + texture, texture);
    }

    protected String describe(T e) {
        return String.format("entity %d %s \"%s\" at %.1f,%.1f,%.1f", e.getId(), ForgeRegistries.ENTITY_TYPES.getKey(e.getType()),
                ComponentUtils.plain(e.m_7755_()), e.m_20185_(), e.m_20186_(), e.m_20189_());
    }
}
