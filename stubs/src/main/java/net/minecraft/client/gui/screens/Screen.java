// Stand-in for Minecraft 1.20.1: a screen with its widgets.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;

public class Screen {
    protected final List<AbstractWidget> widgets = new ArrayList<>();
    protected int width, height;

    public void init(int width, int height) {
        this.width = width;
        this.height = height;
        widgets.clear();
        init();
    }

    protected void init() {}

    public void render(GuiGraphics g) {
        for (AbstractWidget widget : widgets) widget.render(g);
    }
}
