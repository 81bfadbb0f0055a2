// Stand-in for Minecraft 1.20.1: the GUI drawing context; each draw is printed for the local player.
package net.minecraft.client.gui;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;

public class GuiGraphics {
    private final Minecraft mc;

    public GuiGraphics(Minecraft mc) { this.mc = mc; }

    public void m_280163_(ResourceLocation tex, int x, int y, float u, float v, int w, int h, int texW, int texH) {
        draw("blit " + tex + " at " + x + "," + y + " size " + w + "x" + h + " from " + (int) u + "," + (int) v + " of " + texW + "x" + texH, tex);
    }

    public void m_280411_(ResourceLocation tex, int x, int y, int w, int h, float u, float v, int uW, int vH, int texW, int texH) {
        draw("blit " + tex + " at " + x + "," + y + " size " + w + "x" + h + " from " + (int) u + "," + (int) v + " " + uW + "x" + vH
                + " of " + texW + "x" + texH, tex);
    }

    public void m_280509_(int x1, int y1, int x2, int y2, int argb) {
        // Reversed corners give a negative size here, whereas Minecraft's fill swaps them and
        // draws the same rectangle.
        print(String.format("fill at %d,%d size %dx%d color %08x", x1, y1, x2 - x1, y2 - y1, argb));
    }

    public void draw(String what, ResourceLocation tex) {
        print(what + (mc.m_91097_().exists(tex) ? "" : " (missing texture)"));
    }

    public void print(String what) { mc.print(what); }
}
