// Stand-in for Minecraft 1.20.1: draws worn armor: leggings on the inner armor model, the rest on the outer.
package net.minecraft.client.renderer.entity.layers;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.resources.model.ModelManager;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;

/**
 * Both armor models and the model manager are ignored, and each worn piece is printed as a line
 * where the game draws it.
 */
public class HumanoidArmorLayer<T extends LivingEntity, M extends HumanoidModel<T>, A extends HumanoidModel<T>> extends RenderLayer<T, M> {
    public HumanoidArmorLayer(RenderLayerParent<T, M> parent, A innerModel, A outerModel, ModelManager models) { super(parent); }

    @Override
    public void render(T entity, GuiGraphics g) {
        for (EquipmentSlot slot : new EquipmentSlot[] {EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET}) {
            if (entity.m_6844_(slot).m_41619_()) continue;
            g.print("entity " + entity.getId() + " wears " + entity.m_6844_(slot) + " (" + slot.name().toLowerCase() + ", "
                    + (slot == EquipmentSlot.LEGS ? "inner" : "outer") + " armor model)");
        }
    }
}
