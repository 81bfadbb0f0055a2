// Stand-in for Minecraft 1.20.1: host helper, a component as console text (no colour codes, click values shown)
package net.minecraft.network.chat;

public final class ComponentUtils {
    private ComponentUtils() {}

    public static String plain(Component c) {
        StringBuilder sb = new StringBuilder(c instanceof MutableComponent m
                ? strip(m.own(ComponentUtils::plain)) : strip(c.getString()));
        if (c instanceof MutableComponent) for (Component s : c.getSiblings()) sb.append(plain(s));
        ClickEvent e = c.getStyle().getClickEvent();
        if (e != null) sb.append(" {").append(e.getValue()).append('}');
        return sb.toString();
    }

    private static String strip(String s) { return s.replaceAll("\u00a7.?", ""); }
}
