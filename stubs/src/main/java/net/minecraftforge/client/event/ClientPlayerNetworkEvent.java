// Stand-in for Forge 47: the local player's connection events
package net.minecraftforge.client.event;

import net.minecraft.client.player.LocalPlayer;
import net.minecraftforge.eventbus.api.Event;

public class ClientPlayerNetworkEvent extends Event {
    /**
     * The player is dropped; Forge's event keeps it for getPlayer.
     */
    public ClientPlayerNetworkEvent(LocalPlayer p) {}
    public static class LoggingIn extends ClientPlayerNetworkEvent {
        public LoggingIn(LocalPlayer p) { super(p); }
    }
}
