// Stand-in for Minecraft 1.20.1: a player's connection; disconnect kicks the player at once.
package net.minecraft.server.network;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentUtils;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public class ServerGamePacketListenerImpl {
    private final MinecraftServer server;
    private final ServerPlayer player;

    public ServerGamePacketListenerImpl(MinecraftServer server, ServerPlayer player) {
        this.server = server;
        this.player = player;
    }

    public void m_9942_(Component reason) {
        if (!server.m_6846_().m_11314_().contains(player)) return;
        player.print("kicked: " + ComponentUtils.plain(reason));
        server.m_6846_().remove(player);
    }
}
