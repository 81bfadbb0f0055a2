// Stand-in for Minecraft 1.20.1: a boss bar shown to a set of players; the shown ones are listed by status.
package net.minecraft.server.level;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentUtils;
import net.minecraft.world.BossEvent;

public class ServerBossEvent extends BossEvent {
    /**
     * Only this class keeps a global list of shown bars; the game's server boss bar has no such
     * list.
     */
    public static final Set<ServerBossEvent> SHOWN = new LinkedHashSet<>();
    private final Set<ServerPlayer> players = new LinkedHashSet<>();

    public ServerBossEvent(Component name, BossBarColor color, BossBarOverlay overlay) { super(name, color, overlay); }

    public void m_6543_(ServerPlayer player) {
        players.add(player);
        SHOWN.add(this);
    }

    public Collection<ServerPlayer> m_8324_() { return players; }

    public void m_7706_() {
        players.clear();
        SHOWN.remove(this);
    }

    @Override
    public String toString() {
        return "\"" + ComponentUtils.plain(name) + "\" " + color + " " + overlay + " " + String.format("%.3f", progress)
                + (visible ? "" : " hidden");
    }
}
