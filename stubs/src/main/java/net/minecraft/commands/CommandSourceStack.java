// Stand-in for Minecraft 1.20.1: who runs a command: the console (level 4) or a player (its operator level).
package net.minecraft.commands;

import java.util.function.Supplier;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentUtils;
import net.minecraft.server.Console;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public class CommandSourceStack {
    private final MinecraftServer server;
    private final ServerPlayer player;

    public CommandSourceStack(MinecraftServer server, ServerPlayer player) {
        this.server = server;
        this.player = player;
    }

    /**
     * With no player, any level passes here, where the game's console source holds level 4 and
     * fails higher checks.
     */
    public boolean m_6761_(int level) { return player == null || player.m_20310_(level); }
    public MinecraftServer m_81377_() { return server; }
    public ServerLevel m_81372_() { return player != null ? player.m_284548_() : server.overworld(); }
    public Vec3 m_81371_() { return player != null ? new Vec3(player.m_20185_(), player.m_20186_(), player.m_20189_()) : new Vec3(0.5, 64, 0.5); }
    public Entity m_81373_() { return player; }

    public ServerPlayer m_81375_() throws CommandSyntaxException {
        if (player == null) throw new CommandSyntaxException("A player is required to run this command here");
        return player;
    }

    private void send(String text) {
        if (player != null) player.print(text);
        else Console.print("> " + text);
    }

    /**
     * The broadcastToOps flag is ignored, while the game also relays the message to other
     * operators when it is set.
     */
    public void m_288197_(Supplier<Component> message, boolean broadcastToOps) { send(ComponentUtils.plain(message.get())); }
    public void m_81352_(Component message) { send("error: " + ComponentUtils.plain(message)); }
    public void m_243053_(Component message) { send(ComponentUtils.plain(message)); }
}
