// Stand-in for Minecraft 1.20.1: the online players, their operator levels, joining, leaving and respawning.
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import com.mojang.authlib.GameProfile;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;

public class PlayerList {
    private final MinecraftServer server;
    private final List<ServerPlayer> players = new ArrayList<>();
    private final Map<UUID, Integer> ops = new HashMap<>();

    public PlayerList(MinecraftServer server) { this.server = server; }

    public List<ServerPlayer> m_11314_() { return players; }

    public ServerPlayer m_11255_(String name) {
        return players.stream().filter(p -> p.m_36316_().getName().equalsIgnoreCase(name)).findFirst().orElse(null);
    }

    public ServerPlayer m_11259_(UUID id) {
        return players.stream().filter(p -> p.m_20148_().equals(id)).findFirst().orElse(null);
    }

    /**
     * Always grants level 4, where the game uses the server's configured operator permission
     * level.
     */
    public void op(UUID id) { ops.put(id, 4); }

    public int getOpLevel(ServerPlayer player) { return ops.getOrDefault(player.m_20148_(), 0); }

    public ServerPlayer placeNewPlayer(GameProfile profile, boolean local) {
        ServerLevel level = server.overworld();
        ServerPlayer player = new ServerPlayer(server, level, profile);
        player.local = local;
        // Each new player starts at 0.5, 64, 0.5 instead of the world spawn point.
        player.m_7678_(0.5, 64, 0.5, 0, 0);
        server.m_129927_().add(profile);
        add(player);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        return player;
    }

    private void add(ServerPlayer player) {
        players.add(player);
        player.m_284548_().m_6907_().add(player);
        player.m_284548_().m_7967_(player);
    }

    public void remove(ServerPlayer player) {
        if (!players.remove(player)) return;
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        player.m_284548_().m_6907_().remove(player);
        player.m_284548_().removeEntity(player);
    }

    public ServerPlayer respawn(ServerPlayer old) {
        ServerPlayer player = new ServerPlayer(server, old.m_284548_(), old.m_36316_());
        player.local = old.local;
        player.setGameMode(old.getGameMode());
        player.m_7678_(0.5, 64, 0.5, 0, 0);
        // Always reports a death; the game passes false here when a player comes back from the
        // End.
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.Clone(player, old, true));
        player.setPersistentData(old.getPersistentData().m_6426_());
        players.set(players.indexOf(old), player);
        old.m_284548_().m_6907_().remove(old);
        old.m_284548_().removeEntity(old);
        player.m_284548_().m_6907_().add(player);
        player.m_284548_().m_7967_(player);
        return player;
    }
}
