// Stand-in for Forge 47: screen events (render, init)
package net.minecraftforge.client.event;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraftforge.eventbus.api.Event;

public class ScreenEvent extends Event {
    private final Screen screen;
    public ScreenEvent(Screen s) { screen = s; }
    public Screen getScreen() { return screen; }
    public static class Render extends ScreenEvent {
        private final GuiGraphics guiGraphics;
        /**
         * Only the screen and graphics; Forge's Render event also carries the mouse position and
         * partial tick.
         */
        public Render(Screen s, GuiGraphics g) { super(s); guiGraphics = g; }
        public GuiGraphics getGuiGraphics() { return guiGraphics; }
        public static class Pre extends Render {
            public Pre(Screen s, GuiGraphics g) { super(s, g); }
        }
        public static class Post extends Render {
            public Post(Screen s, GuiGraphics g) { super(s, g); }
        }
    }
    public static class Init extends ScreenEvent {
        public Init(Screen s) { super(s); }
        public static class Post extends Init {
            public Post(Screen s) { super(s); }
        }
    }
}
