// Stand-in for Minecraft 1.20.1: the local client player; it follows its player on the integrated server.
package net.minecraft.client.player;

import net.minecraft.world.entity.player.Player;

public class LocalPlayer extends Player {
    private final Player server;

    public LocalPlayer(Player server) {
        super(server.m_9236_(), server.m_36316_());
        this.server = server;
    }

    public Player serverPlayer() { return server; }

    @Override
    public String getGameMode() { return server.getGameMode(); }
    @Override
    public boolean m_7500_() { return server.m_7500_(); }
    @Override
    public boolean m_5833_() { return server.m_5833_(); }
    @Override
    public float m_21223_() { return server.m_21223_(); }
}
