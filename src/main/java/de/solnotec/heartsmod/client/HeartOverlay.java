/*
 * Draws the remaining-lives display on the client HUD after each GUI overlay render: three 9x9
 * heart textures, filled or empty according to ClientData.getLives(). Nothing is drawn when there
 * is no local player, during a duel, or with 0 or fewer lives. It is also skipped when m_7500_ or
 * m_5833_ is true, unless the death screen is open.
 */
package de.solnotec.heartsmod.client;

import com.mojang.blaze3d.systems.RenderSystem;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.DeathScreen;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "heartsmod", value = Dist.CLIENT)
public class HeartOverlay {

    private static final ResourceLocation HEART_TEXTURE =
            new ResourceLocation("heartsmod", "textures/gui/heart.png");
    private static final ResourceLocation HEART_EMPTY_TEXTURE =
            new ResourceLocation("heartsmod", "textures/gui/heart_empty.png");

    @SubscribeEvent
    public static void onRenderOverlay(RenderGuiOverlayEvent.Post event) {
        Minecraft mc = Minecraft.m_91087_();

        if (mc.f_91074_ == null) return;
        if ((mc.f_91074_.m_7500_() || mc.f_91074_.m_5833_()) && !(mc.f_91080_ instanceof DeathScreen)) {
            return;
        }

        if (ClientData.isInDuel()) return;

        int remainingLives = ClientData.getLives();
        int maxHearts = 3;

        if (remainingLives <= 0) return;

        final int heartSize = 9;
        final int spacing = -2;

        int screenWidth = mc.m_91268_().m_85445_();
        int screenHeight = mc.m_91268_().m_85446_();

        int baseY = screenHeight - 44;
        int centerX = screenWidth / 2;

        RenderSystem.enableBlend();

        // The loop index i decides filled or empty, while heartIndex decides position: i=0 maps to
        // position 2, i=1 to 1 and i=2 to 0. With 2 lives, positions 2 and 1 are filled and
        // position 0 is empty.
        List<Integer> heartDisplayOrder = List.of(2, 1, 0);

        for (int i = 0; i < maxHearts; i++) {
            int heartIndex = heartDisplayOrder.get(i);
            ResourceLocation texture = (i < remainingLives) ? HEART_TEXTURE : HEART_EMPTY_TEXTURE;
            mc.m_91097_().m_174784_(texture);

            int x, y;

            // With heartSize 9 and spacing -2 under integer division: position 0 sits at centerX-4
            // and 7 pixels above baseY; position 1 at centerX-8, since 9 + (-2/2) = 8; position 2
            // at centerX, since -2/3 truncates to 0. This gives two hearts side by side with the
            // third centred above them.
            if (heartIndex == 0) {
                x = centerX - heartSize / 2;
                y = baseY - (heartSize + spacing);
            } else if (heartIndex == 1) {
                x = centerX - (heartSize + spacing / 2);
                y = baseY;
            } else {
                x = centerX + spacing / 3;
                y = baseY;
            }

            event.getGuiGraphics().m_280163_(texture, x, y, 0, 0, heartSize, heartSize, 9, 9);
        }
    }
}
