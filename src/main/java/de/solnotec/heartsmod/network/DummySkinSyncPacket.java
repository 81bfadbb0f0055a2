package de.solnotec.heartsmod.network;

import com.mojang.authlib.GameProfile;
import com.mojang.authlib.properties.Property;

import de.solnotec.heartsmod.client.DummySkinData;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.network.NetworkEvent;

/**
 * S2C: Der Server meldet, dass ein Dummy nun ein bestimmtes Gameprofile besitzt.
 * Die Textur wird serverseitig aus dem Profil gelesen und mit Signatur übertragen.
 */
public class DummySkinSyncPacket {
    private final UUID entityId;
    private final UUID profileId;
    private final String profileName;
    private final String texture;
    private final String signature;

    /**
     * Assumes the profile has at least one "textures" property; with none, next() throws and no
     * packet is built.
     */
    public DummySkinSyncPacket(UUID entityId, GameProfile profile) {
        this.entityId = entityId;
        this.profileId = profile.getId();
        this.profileName = profile.getName();
        // Only the first texture property is sent; any others are dropped.
        Property prop = profile.getProperties().get("textures").iterator().next();
        this.texture = prop.getValue();
        // The signature is null on unsigned properties; toBytes then writes only a flag for it.
        this.signature = prop.getSignature();
    }

    /**
     * Fields must be read in exactly the order toBytes writes them: two UUIDs, two strings, then
     * whether a signature follows and the signature.
     */
    public DummySkinSyncPacket(FriendlyByteBuf buf) {
        this.entityId = buf.m_130259_();
        this.profileId = buf.m_130259_();
        this.profileName = buf.m_130277_();
        this.texture = buf.m_130277_();
        this.signature = buf.readBoolean() ? buf.m_130277_() : null;
    }

    public void toBytes(FriendlyByteBuf buf) {
        buf.m_130077_(entityId);
        buf.m_130077_(profileId);
        buf.m_130070_(profileName);
        buf.m_130070_(texture);
        buf.writeBoolean(signature != null);
        if (signature != null) buf.m_130070_(signature);
    }

    public void handle(Supplier<NetworkEvent.Context> ctx) {
        // Work is queued onto the main thread because packet handlers run on the network thread.
        ctx.get().enqueueWork(this::handleClient);
        ctx.get().setPacketHandled(true);
    }

    /**
     * Kept in a separate client-only method so a dedicated server never loads the client
     * DummySkinData class.
     */
    @OnlyIn(Dist.CLIENT)
    private void handleClient() {
        DummySkinData.setSkin(entityId, new GameProfile(profileId, profileName), texture, signature);
    }
}
