/*
 * Carries one duel flag from server to client. encode writes a single boolean and decode reads it
 * back. handle queues ClientData.setInDuel through enqueueWork, so the update runs on the main
 * game thread rather than the network thread, and then marks the packet handled.
 */
package de.solnotec.heartsmod.network;

import de.solnotec.heartsmod.client.ClientData;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public class SyncDuelStatusPacket {
    private final boolean inDuel;

    public SyncDuelStatusPacket(boolean inDuel) {
        this.inDuel = inDuel;
    }

    public static void encode(SyncDuelStatusPacket msg, FriendlyByteBuf buf) {
        buf.writeBoolean(msg.inDuel);
    }

    public static SyncDuelStatusPacket decode(FriendlyByteBuf buf) {
        return new SyncDuelStatusPacket(buf.readBoolean());
    }

    public static void handle(SyncDuelStatusPacket msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> ClientData.setInDuel(msg.inDuel));
        ctx.get().setPacketHandled(true);
    }
}
