// Stand-in for Forge 47: a channel: each message is encoded and printed; the local client decodes and handles it.
package net.minecraftforge.network.simple;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;

import io.netty.buffer.Unpooled;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

public class SimpleChannel {
    private final ResourceLocation name;
    private final Map<Class<?>, Message<?>> messages = new HashMap<>();

    public SimpleChannel(ResourceLocation name) { this.name = name; }

    public <M> void registerMessage(int index, Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder,
            Function<FriendlyByteBuf, M> decoder, BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {
        // The index is ignored and messages are keyed by class.
        messages.put(type, new Message<>(encoder, decoder, handler));
    }

    @SuppressWarnings("unchecked")
    public <M> void send(PacketDistributor.PacketTarget target, M message) {
        Message<M> registered = (Message<M>) messages.get(message.getClass());
        if (registered == null) throw new IllegalArgumentException("Unregistered message " + message.getClass());
        for (ServerPlayer player : target.players()) {
            if (player.m_284548_().m_7654_().m_6846_().m_11259_(player.m_20148_()) == null) continue; // disconnected
            FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
            registered.encoder.accept(message, buf);
            player.print("packet " + message.getClass().getSimpleName() + " (" + buf.readableBytes() + " bytes)");
            // Forge sends the bytes over the connection and handles them later on the client; here
            // only a local player's copy is decoded and handled, at once, inside send.
            if (player.local) {
                NetworkEvent.Context context = new NetworkEvent.Context();
                registered.handler.accept(registered.decoder.apply(buf), () -> context);
            }
        }
    }

    private record Message<M>(BiConsumer<M, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, M> decoder,
            BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {}
}
