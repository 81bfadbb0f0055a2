/*
 * Draws each DummyEntity as a player-shaped humanoid that also wears armor and shows held items.
 * The skin comes from a GameProfile that DummySkinData returns for the value of dummy.m_20148_().
 * If there is no usable profile, or the profile has no SKIN texture, a default player skin is used
 * instead. On each m_7546_ pass, the code first runs the parent's step and then sets f_104207_ to
 * true on the model's parts, reaching the parts declared in PlayerModel through reflection.
 */
package de.solnotec.heartsmod.client.renderer;

import com.mojang.authlib.GameProfile;
import com.mojang.authlib.minecraft.MinecraftProfileTexture;
import com.mojang.blaze3d.vertex.PoseStack;

import de.solnotec.heartsmod.client.DummySkinData;
import de.solnotec.heartsmod.dummyhandler.DummyEntity;

import java.lang.reflect.Field;
import java.util.Map;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.HumanoidMobRenderer;
import net.minecraft.client.renderer.entity.layers.HumanoidArmorLayer;
import net.minecraft.client.renderer.entity.layers.ItemInHandLayer;
import net.minecraft.client.resources.DefaultPlayerSkin;
import net.minecraft.resources.ResourceLocation;

public class DummyRenderer extends HumanoidMobRenderer<DummyEntity, PlayerModel<DummyEntity>> {

    /**
     * The body model is a PlayerModel built from the ModelLayers.f_171162_ part, with false as its
     * second argument, and 0.5f is passed to HumanoidMobRenderer as the shadow size.
     */
    public DummyRenderer(EntityRendererProvider.Context ctx) {
        super(
                ctx,
                new PlayerModel<>(
                        ctx.m_174023_(ModelLayers.f_171162_), false),
                0.5f);

        // Armor + ItemInHand
        EntityModelSet set = ctx.m_174027_();
        ModelPart innerArmor = set.m_171103_(ModelLayers.f_171164_);
        ModelPart outerArmor = set.m_171103_(ModelLayers.f_171165_);

        // Armor uses two separate humanoid models built from the two layers fetched above, one per
        // armor layer; swapping innerArmor and outerArmor would draw armor pieces on the wrong layer.
        this.m_115326_(new HumanoidArmorLayer<>(
                this,
                new HumanoidModel<>(innerArmor),
                new HumanoidModel<>(outerArmor),
                ctx.m_266367_()));
        // The held-item layer is built from ctx.m_234598_(), and it is registered after the armor
        // layer.
        this.m_115326_(new ItemInHandLayer<>(this, ctx.m_234598_()));
    }

    @Override
    public ResourceLocation m_5478_(DummyEntity dummy) {
        // A null profile, or a profile with a null id, falls through to the default skin for
        // Util.f_137441_, so every dummy without a stored profile looks the same.
        GameProfile profile = DummySkinData.getSkin(dummy.m_20148_());
        Minecraft mc = Minecraft.m_91087_();

        // Prüfe, ob der Spieler ein gültiges Profil hat
        if (profile == null || profile.getId() == null) {
            return DefaultPlayerSkin.m_118627_(Util.f_137441_); // Nutze die Null-UUID
        }

        // The returned map can be null or have no SKIN entry, and both cases take the else branch.
        Map<MinecraftProfileTexture.Type, MinecraftProfileTexture> skinTextures = mc.m_91109_().m_118815_(profile);

        if (skinTextures != null && skinTextures.containsKey(MinecraftProfileTexture.Type.SKIN)) {
            return mc.m_91109_().m_118825_(skinTextures.get(MinecraftProfileTexture.Type.SKIN), MinecraftProfileTexture.Type.SKIN);
        } else {
            // The default skin is chosen from the profile's UUID, so dummies with different ids
            // can still get different default skins.
            return DefaultPlayerSkin.m_118627_(profile.getId()); // Fallback für gültige UUID
        }
    }


    @Override
    protected void m_7546_(DummyEntity entity, PoseStack matrixStack, float partialTicks) {
        // The parent call runs first, so its pose-stack work is kept and this method only adds the
        // visibility changes.
        super.m_7546_(entity, matrixStack, partialTicks);

        PlayerModel<DummyEntity> model = this.m_7200_();
        // f_102809_ is set on its own line because getDeclaredFields only lists fields declared
        // directly in PlayerModel, and inherited fields are not reached by the loop below.
        model.f_102809_.f_104207_ = true;

        // Make every model part of the player model visible
        Field[] fields = PlayerModel.class.getDeclaredFields();
        for (Field field : fields) {
            if (field.getType() == ModelPart.class) {
                try {
                    field.setAccessible(true);
                    ModelPart part = (ModelPart) field.get(model);
                    // An exception here, such as a refused access or a null part, is swallowed.
                    // That part keeps its old flag and the loop goes on to the next field.
                    part.f_104207_ = true;
                } catch (Exception ignored) {
                }
            }
        }
    }
}
