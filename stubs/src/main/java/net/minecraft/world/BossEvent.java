// Stand-in for Minecraft 1.20.1: a boss bar's name, colour, overlay, progress and visibility.
package net.minecraft.world;

import net.minecraft.network.chat.Component;

public abstract class BossEvent {
    protected Component name;
    protected BossBarColor color;
    protected BossBarOverlay overlay;
    protected float progress = 1.0F;
    protected boolean visible = true;

    protected BossEvent(Component name, BossBarColor color, BossBarOverlay overlay) {
        this.name = name;
        this.color = color;
        this.overlay = overlay;
    }

    /**
     * These setters only store the value; no player hears of the change, while the game's server
     * bars send an update for each.
     */
    public void m_142711_(float progress) { this.progress = progress; }
    public void m_8321_(boolean visible) { this.visible = visible; }
    public void m_6451_(BossBarColor color) { this.color = color; }
    public void m_5648_(BossBarOverlay overlay) { this.overlay = overlay; }
    public void m_6456_(Component name) { this.name = name; }

    public enum BossBarColor { PINK, BLUE, RED, GREEN, YELLOW, PURPLE, WHITE }

    public enum BossBarOverlay { PROGRESS, NOTCHED_6, NOTCHED_10, NOTCHED_12, NOTCHED_20 }
}
