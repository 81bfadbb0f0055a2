// Stand-in for Minecraft 1.20.1: the player model: the humanoid parts plus sleeves, pants, jacket, cloak and ears.
package net.minecraft.client.model;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.world.entity.LivingEntity;

public class PlayerModel<T extends LivingEntity> extends HumanoidModel<T> {
    public final ModelPart leftSleeve, rightSleeve, leftPants, rightPants, jacket;

    public PlayerModel(ModelPart root, boolean slim) {
        super(root);
        leftSleeve = part(root, "left_sleeve");
        rightSleeve = part(root, "right_sleeve");
        leftPants = part(root, "left_pants");
        rightPants = part(root, "right_pants");
        jacket = part(root, "jacket");
        part(root, "cloak");
        part(root, "ear");
    }
}
