/*
 * Sends a lives count to the client, where handle queues ClientData.setLives through enqueueWork
 * so the update runs on the main game thread. The count travels as a fixed four-byte int, so any
 * value, negative ones included, arrives unchanged.
 */
package de.solnotec.heartsmod.network;

import de.solnotec.heartsmod.client.ClientData;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public class SyncLivesPacket {
    private final int lives;

    public SyncLivesPacket(int lives) {
        this.lives = lives;
    }

    public static void encode(SyncLivesPacket msg, FriendlyByteBuf buf) {
        buf.writeInt(msg.lives);
    }

    public static SyncLivesPacket decode(FriendlyByteBuf buf) {
        return new SyncLivesPacket(buf.readInt());
    }

    public static void handle(SyncLivesPacket msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> ClientData.setLives(msg.lives));
        ctx.get().setPacketHandled(true);
    }
}
