// Stand-in for Minecraft 1.20.1: MutableComponent, a literal or translatable text with siblings
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;
import java.util.function.UnaryOperator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import net.minecraft.ChatFormatting;
import net.minecraft.locale.Language;

public class MutableComponent implements Component {
    private static final Pattern ARG = Pattern.compile("%(?:(\\d+)\\$)?([s%])");
    private final String text, key;
    private final Object[] args;
    private final List<Component> siblings = new ArrayList<>();
    private Style style = Style.f_131099_;

    MutableComponent(String text, String key, Object[] args) { this.text = text; this.key = key; this.args = args; }

    public MutableComponent m_7220_(Component c) { siblings.add(c); return this; }
    public MutableComponent m_130946_(String s) { return m_7220_(Component.m_237113_(s)); }
    public MutableComponent m_130940_(ChatFormatting f) { style = style.m_131140_(f); return this; }
    public MutableComponent m_130944_(ChatFormatting... fs) { for (ChatFormatting f : fs) m_130940_(f); return this; }
    public MutableComponent m_130938_(UnaryOperator<Style> op) { style = op.apply(style); return this; }
    public MutableComponent m_130948_(Style s) { style = s; return this; }

    @Override public MutableComponent m_6881_() {
        MutableComponent c = new MutableComponent(text, key, args.clone());
        for (Component s : siblings) c.siblings.add(s.m_6881_());
        c.style = style;
        return c;
    }
    @Override public Style getStyle() { return style; }
    @Override public List<Component> getSiblings() { return siblings; }

    String own(Function<Component, String> argText) {
        if (key == null) return text;
        Matcher m = ARG.matcher(Language.getInstance().getOrDefault(key));
        StringBuilder sb = new StringBuilder();
        int next = 0;
        while (m.find()) {
            String r = m.group();
            if (m.group(2).equals("%")) r = "%";
            else {
                int i = m.group(1) != null ? Integer.parseInt(m.group(1)) - 1 : next++;
                if (i >= 0 && i < args.length)
                    r = args[i] instanceof Component c ? argText.apply(c) : String.valueOf(args[i]);
            }
            m.appendReplacement(sb, Matcher.quoteReplacement(r));
        }
        return m.appendTail(sb).toString();
    }

    @Override public String getString() {
        StringBuilder sb = new StringBuilder(own(Component::getString));
        for (Component s : siblings) sb.append(s.getString());
        return sb.toString();
    }
    /**
     * Gives the plain text, where the game's toString gives a debug form with contents, style and
     * siblings.
     */
    @Override public String toString() { return getString(); }
}
