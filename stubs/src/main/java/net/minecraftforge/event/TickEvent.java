// Stand-in for Forge 47: server and player tick events
package net.minecraftforge.event;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.fml.LogicalSide;

public class TickEvent extends Event {
    public enum Phase { START, END }
    public final Phase phase;
    public final LogicalSide side;
    public TickEvent(LogicalSide side, Phase phase) { this.side = side; this.phase = phase; }
    public static class ServerTickEvent extends TickEvent {
        private final MinecraftServer server;
        public ServerTickEvent(Phase phase, MinecraftServer s) { super(LogicalSide.SERVER, phase); server = s; }
        public MinecraftServer getServer() { return server; }
    }
    public static class PlayerTickEvent extends TickEvent {
        public final Player player;
        public PlayerTickEvent(Phase phase, Player p) {
            // Side follows the level's m_5776_; Forge picks SERVER only for a ServerPlayer.
            super(p.m_9236_().m_5776_() ? LogicalSide.CLIENT : LogicalSide.SERVER, phase); player = p;
        }
    }
}
