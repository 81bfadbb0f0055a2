// Stand-in for Minecraft 1.20.1: Component, a chat text with style and appended parts
package net.minecraft.network.chat;

import java.util.List;

public interface Component {
    static MutableComponent m_237113_(String text) { return new MutableComponent(text, null, new Object[0]); }
    static MutableComponent m_237115_(String key) { return new MutableComponent(null, key, new Object[0]); }
    static MutableComponent m_237110_(String key, Object... args) { return new MutableComponent(null, key, args); }
    static MutableComponent m_237119_() { return m_237113_(""); }

    MutableComponent m_6881_();
    Style getStyle();
    List<Component> getSiblings();
    String getString();
}
