// Stand-in for Minecraft 1.20.1: the screen a dead player sees, with its two buttons.
package net.minecraft.client.gui.screens;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;

public class DeathScreen extends Screen {
    @Override
    protected void init() {
        widgets.add(new AbstractWidget("Respawn", width / 2 - 100, height / 4 + 72, 200, 20));
        widgets.add(new AbstractWidget("Title Screen", width / 2 - 100, height / 4 + 96, 200, 20));
    }

    @Override
    public void render(GuiGraphics g) {
        // A flat fill, where Minecraft draws a gradient from this colour.
        g.m_280509_(0, 0, width, height, 0x60500000);
        g.print("text \"You Died!\" centred at " + width / 2 + ",30");
        super.render(g);
    }
}
