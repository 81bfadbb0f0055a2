// Stand-in for Minecraft 1.20.1: draws the items an entity holds.
package net.minecraft.client.renderer.entity.layers;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.ItemInHandRenderer;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;

/**
 * The item renderer is ignored, and held items are printed rather than drawn in the hand as in the
 * game.
 */
public class ItemInHandLayer<T extends LivingEntity, M extends EntityModel<T>> extends RenderLayer<T, M> {
    public ItemInHandLayer(RenderLayerParent<T, M> parent, ItemInHandRenderer renderer) { super(parent); }

    @Override
    public void render(T entity, GuiGraphics g) {
        for (EquipmentSlot slot : new EquipmentSlot[] {EquipmentSlot.MAINHAND, EquipmentSlot.OFFHAND}) {
            if (!entity.m_6844_(slot).m_41619_()) g.print("entity " + entity.getId() + " holds " + entity.m_6844_(slot) + " (" + slot.name().toLowerCase() + ")");
        }
    }
}
