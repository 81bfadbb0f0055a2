// Stand-in for Minecraft 1.20.1: a widget (here a button) on a screen.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphics;

public class AbstractWidget {
    public boolean f_93624_ = true;
    private final String message;
    private final int x, y, width, height;

    public AbstractWidget(String message, int x, int y, int width, int height) {
        this.message = message;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public void render(GuiGraphics g) {
        if (f_93624_) g.print("button \"" + message + "\" at " + x + "," + y + " size " + width + "x" + height);
    }
}
