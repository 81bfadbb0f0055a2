// Stand-in for Forge 47: drawing the in-game overlay
package net.minecraftforge.client.event;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraftforge.eventbus.api.Event;

public class RenderGuiOverlayEvent extends Event {
    private final GuiGraphics guiGraphics;
    /**
     * Only the graphics; Forge also passes the window, partial tick and overlay.
     */
    public RenderGuiOverlayEvent(GuiGraphics g) { guiGraphics = g; }
    public GuiGraphics getGuiGraphics() { return guiGraphics; }
    public static class Pre extends RenderGuiOverlayEvent {
        public Pre(GuiGraphics g) { super(g); }
    }
    public static class Post extends RenderGuiOverlayEvent {
        public Post(GuiGraphics g) { super(g); }
    }
}
