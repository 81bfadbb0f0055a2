/*
 * Creates the mod's one network channel, heartsmod:main, and registers four message types on it.
 * Each type's id is its position in register, from 0 to 3. Client and server must therefore run
 * this same order, and inserting a line renumbers every later message. A peer is accepted only if
 * its protocol string is exactly "1" on either side, so changing PROTOCOL_VERSION shuts out peers
 * that still send "1".
 */
package de.solnotec.heartsmod.network;

import de.solnotec.heartsmod.client.VideoOverlay;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;

/**
 * The mod's channel; every message is sent from the server to the client.
 */
public class ModNetworking {
    private static final String PROTOCOL_VERSION = "1";

    public static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            new ResourceLocation("heartsmod", "main"),
            () -> PROTOCOL_VERSION,
            PROTOCOL_VERSION::equals,
            PROTOCOL_VERSION::equals
    );

    public static void register() {
        int id = 0;
        CHANNEL.registerMessage(id++, SyncLivesPacket.class, SyncLivesPacket::encode, SyncLivesPacket::decode, SyncLivesPacket::handle);
        CHANNEL.registerMessage(id++, SyncDuelStatusPacket.class, SyncDuelStatusPacket::encode, SyncDuelStatusPacket::decode, SyncDuelStatusPacket::handle);
        CHANNEL.registerMessage(id++, VideoOverlay.StartVideoPacket.class, VideoOverlay.StartVideoPacket::encode,
                VideoOverlay.StartVideoPacket::decode, VideoOverlay.StartVideoPacket::handle);
        // This type encodes with toBytes and decodes through its constructor, where the others use
        // encode and decode methods.
        CHANNEL.registerMessage(id++, DummySkinSyncPacket.class, DummySkinSyncPacket::toBytes, DummySkinSyncPacket::new, DummySkinSyncPacket::handle);
    }
}
