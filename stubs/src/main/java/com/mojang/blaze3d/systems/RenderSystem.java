// Stand-in for Minecraft 1.20.1: render state; nothing is drawn by it here, draws are printed by GuiGraphics.
package com.mojang.blaze3d.systems;

import net.minecraft.resources.ResourceLocation;

public class RenderSystem {
    public static void enableBlend() {}
    public static void setShaderTexture(int unit, ResourceLocation texture) {}
}
