// Stand-in for Minecraft 1.20.1: the humanoid model: head, hat, body, arms and legs.
package net.minecraft.client.model;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.world.entity.LivingEntity;

public class HumanoidModel<T extends LivingEntity> extends EntityModel<T> {
    public final ModelPart head, f_102809_, body, rightArm, leftArm, rightLeg, leftLeg;

    public HumanoidModel(ModelPart root) {
        // Unknown part names resolve here; Minecraft's getChild throws NoSuchElementException.
        head = part(root, "head");
        f_102809_ = part(root, "hat");
        body = part(root, "body");
        rightArm = part(root, "right_arm");
        leftArm = part(root, "left_arm");
        rightLeg = part(root, "right_leg");
        leftLeg = part(root, "left_leg");
    }
}
