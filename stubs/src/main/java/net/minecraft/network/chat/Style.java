// Stand-in for Minecraft 1.20.1: Style, an immutable text colour, formats and events
package net.minecraft.network.chat;

import java.util.EnumSet;
import java.util.Set;
import net.minecraft.ChatFormatting;

public final class Style {
    public static final Style f_131099_ = new Style(null, EnumSet.noneOf(ChatFormatting.class), null, null);
    private final Integer color;
    private final Set<ChatFormatting> formats;
    private final ClickEvent click;
    /**
     * The hover event is stored but, unlike the game's Style, has no getter here.
     */
    private final HoverEvent hover;

    private Style(Integer color, Set<ChatFormatting> formats, ClickEvent click, HoverEvent hover) {
        this.color = color; this.formats = formats; this.click = click; this.hover = hover;
    }

    public Style m_178520_(int rgb) { return new Style(rgb & 0xFFFFFF, formats, click, hover); }
    public Style m_131142_(ClickEvent e) { return new Style(color, formats, e, hover); }
    public Style m_131144_(HoverEvent e) { return new Style(color, formats, click, e); }
    public Style m_131140_(ChatFormatting f) {
        if (f == ChatFormatting.RESET) return f_131099_;
        if (f.isColor()) return new Style(f.getColor(), formats, click, hover);
        Set<ChatFormatting> s = EnumSet.noneOf(ChatFormatting.class);
        s.addAll(formats);
        s.add(f);
        return new Style(color, s, click, hover);
    }

    public Integer getColor() { return color; }
    public boolean has(ChatFormatting f) { return formats.contains(f); }
    public ClickEvent getClickEvent() { return click; }
}
