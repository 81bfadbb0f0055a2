// Stand-in for Forge 47: base of server lifecycle events
package net.minecraftforge.event.server;

import net.minecraft.server.MinecraftServer;
import net.minecraftforge.eventbus.api.Event;

public class ServerLifecycleEvent extends Event {
    private final MinecraftServer server;
    public ServerLifecycleEvent(MinecraftServer s) { server = s; }
    public MinecraftServer getServer() { return server; }
}
