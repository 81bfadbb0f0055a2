/*
 * Holds all server-wide duel state in one instance. sendDuelRequest records a challenge under the
 * target's id, and acceptDuel or denyDuel settles it. An accept writes the pair in both directions
 * and runs startDuel, which tells both clients through SyncDuelStatusPacket(true); endDuel removes
 * both entries and sends false. Only the per-requester count of accepted duels is written to disk:
 * it is loaded on server start and saved after each counted accept and on server stop, while
 * requests and active pairs live only in memory.
 */
package de.solnotec.heartsmod.duel;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import de.solnotec.heartsmod.HeartsMod;
import de.solnotec.heartsmod.network.ModNetworking;
import de.solnotec.heartsmod.network.SyncDuelStatusPacket;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.HoverEvent;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.server.ServerStartingEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.PacketDistributor;

/**
 * Singleton that holds pending requests, active pairs and the saved count of accepted duels. It is
 * bound to the Forge bus so it can load and save with the server's lifecycle.
 */
@Mod.EventBusSubscriber(modid = "heartsmod")
public class DuelManager {

    private static final DuelManager INSTANCE = new DuelManager();
    /**
     * Because each pair is stored as A→B and B→A, isInDuel, getOpponentId and isDuelPair need one
     * lookup from either side. Any code that ends a duel must remove both keys, as endDuel does.
     */
    private final Map<UUID, UUID> activeDuels = new HashMap<>();    // beide Richtungen!
    /**
     * The key is the challenged player and the value the challenger. Each target has one slot, so
     * a newer request to the same target replaces the older one and only the latest challenger can
     * be accepted or denied. One challenger may hold requests to several targets at once.
     */
    private final Map<UUID, UUID> duelRequests = new HashMap<>();
    /**
     * Accepted duels per requester, counted only for requesters who fail m_20310_(2). It is the
     * only map that is saved, and it differs from DuelCommand's in-memory count of sent requests.
     */
    private final Map<UUID, Integer> duelUsageCount = new HashMap<>();
    /**
     * A relative path, so java.io.File resolves it against the process working directory.
     */
    private static final File SAVE_FILE = new File("duel_usage.json");
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    public static DuelManager getInstance() {
        return INSTANCE;
    }

    // === Prüfen ob Spieler in einem Duel ist ===
    public boolean isInDuel(ServerPlayer player) {
        return activeDuels.containsKey(player.m_20148_());
    }

    /**
     * Returns null when the player is in no active duel.
     */
    public UUID getOpponentId(UUID playerId) {
        return activeDuels.get(playerId);
    }

    // === Prüfen ob zwei Spieler im gleichen Duel sind ===
    public boolean isDuelPair(ServerPlayer p1, ServerPlayer p2) {
        // Reads only p1's entry. Since pairs are stored both ways, swapping p1 and p2 gives the
        // same answer.
        UUID opponent = activeDuels.get(p1.m_20148_());
        return opponent != null && opponent.equals(p2.m_20148_());
    }

    // === Duel-Anfrage senden ===
    public boolean sendDuelRequest(ServerPlayer sender, ServerPlayer target) {
        if (target == null || sender == null) return false;

        // Nur aktiv, wenn Spieler keine Berechtigungsstufe 2 hat
        if (!sender.m_20310_(2)) {
            // The limit counts accepted duels, not requests. A sender with 1 accepted duel may
            // still send, while at 2 every further request is refused here and no request is
            // recorded.
            int used = duelUsageCount.getOrDefault(sender.m_20148_(), 0);
            if (used >= 2) {
                sender.m_213846_(
                        HeartsMod.createKriegerTag()
                                .m_7220_(Component.m_237113_("§cDu kannst nur 2 Duelle starten."))
                );
                return false;
            }
        }

        // Recorded before the message goes out. Nothing expires it: it stays until acceptDuel or
        // denyDuel removes it or a newer request to the same target replaces it.
        duelRequests.put(target.m_20148_(), sender.m_20148_());

        // The clickable parts run /duel accept or /duel deny with the sender's current name, so
        // the target reaches acceptDuel or denyDuel through DuelCommand, which looks the name up
        // again.
        MutableComponent msg = HeartsMod.createKriegerTag()
                .m_7220_(Component.m_237113_("Du hast eine Duell-Anfrage von §e" + sender.m_7755_().getString() + " §ferhalten! "))
                .m_7220_(
                        Component.m_237113_("[Annehmen]")
                                .m_130938_(style -> style
                                        .m_178520_(0xFF00)
                                        .m_131142_(new ClickEvent(ClickEvent.Action.RUN_COMMAND, "/duel accept " + sender.m_7755_().getString()))
                                        .m_131144_(new HoverEvent(HoverEvent.Action.f_130831_, Component.m_237113_("Annehmen")))
                                )
                )
                .m_7220_(Component.m_237113_(" "))
                .m_7220_(
                        Component.m_237113_("[Ablehnen]")
                                .m_130938_(style -> style
                                        .m_178520_(0xFF0000)
                                        .m_131142_(new ClickEvent(ClickEvent.Action.RUN_COMMAND, "/duel deny " + sender.m_7755_().getString()))
                                        .m_131144_(new HoverEvent(HoverEvent.Action.f_130831_, Component.m_237113_("Ablehnen")))
                                )
                );

        target.m_213846_(msg);
        return true;
    }

    // === Duel annehmen ===
    public void acceptDuel(ServerPlayer accepter, ServerPlayer requester) {
        UUID accepterId = accepter.m_20148_();
        UUID requesterId = requester.m_20148_();

        // The pending entry must exist and name this requester. An unknown, replaced or foreign
        // request is refused without changing any state.
        if (duelRequests.get(accepterId) == null || !duelRequests.get(accepterId).equals(requesterId)) {
            accepter.m_213846_(HeartsMod.createKriegerTag().m_7220_(Component.m_237113_("§cKeine gültige Duell-Anfrage gefunden.")));
            return;
        }

        // Removed before the duel starts, so the same request cannot be accepted twice.
        duelRequests.remove(accepterId);

        activeDuels.put(accepterId, requesterId);
        activeDuels.put(requesterId, accepterId);

        // Nur zählen, wenn requester keine Berechtigungsstufe 2 hat
        if (!requester.m_20310_(2)) {
            // Only the requester's count rises; the accepter's is not touched. Example: a
            // requester at 1 goes to 2 and from then on is refused in sendDuelRequest.
            int used = duelUsageCount.getOrDefault(requesterId, 0);
            duelUsageCount.put(requesterId, used + 1);
            // Saved right after each counted accept, so the file holds the count even if the
            // server never reaches onServerStop.
            save();
        }

        accepter.m_213846_(HeartsMod.createKriegerTag().m_7220_(Component.m_237113_("Du hast das Duell gegen §e" + requester.m_7755_().getString() + " §aakzeptiert!")));
        requester.m_213846_(HeartsMod.createKriegerTag().m_7220_(Component.m_237113_("§e" + accepter.m_7755_().getString() + " §ahat das Duell akzeptiert!")));

        HeartsMod.combatStatus.remove(accepterId);
        HeartsMod.combatStatus.remove(requesterId);

        // startDuel puts the same two pair entries again and sends both clients the duel-on
        // packet.
        startDuel(accepter, requester);
    }

    // === Duel ablehnen ===
    public void denyDuel(ServerPlayer denier, ServerPlayer requester) {
        UUID denierId = denier.m_20148_();
        UUID requesterId = requester.m_20148_();

        if (duelRequests.get(denierId) == null || !duelRequests.get(denierId).equals(requesterId)) {
            denier.m_213846_(HeartsMod.createKriegerTag().m_7220_(Component.m_237113_("§cKeine gültige Duell-Anfrage gefunden.")));
            return;
        }

        // A denial only clears the request; no count changes, so it does not use up the
        // requester's accepted-duel limit.
        duelRequests.remove(denierId);

        denier.m_213846_(HeartsMod.createKriegerTag().m_7220_(Component.m_237113_("Du hast das Duell abgelehnt.")));
        requester.m_213846_(HeartsMod.createKriegerTag().m_7220_(Component.m_237113_("§e" + denier.m_7755_().getString() + " §chat das Duell abgelehnt.")));
    }

    // === Duel starten ===
    public void startDuel(ServerPlayer player1, ServerPlayer player2) {
        // Can be called without any request: this method checks neither limits nor pending
        // requests and simply pairs the two players.
        activeDuels.put(player1.m_20148_(), player2.m_20148_());
        activeDuels.put(player2.m_20148_(), player1.m_20148_());

        // Each packet is addressed to exactly one player through PacketDistributor.PLAYER, so no
        // other client sees it.
        ModNetworking.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player1), new SyncDuelStatusPacket(true));
        ModNetworking.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player2), new SyncDuelStatusPacket(true));
    }

    // === Duel beenden ===
    public void endDuel(ServerPlayer player1, ServerPlayer player2) {
        // Each player's own entry is removed whether or not the two were paired with each other.
        activeDuels.remove(player1.m_20148_());
        activeDuels.remove(player2.m_20148_());

        ModNetworking.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player1), new SyncDuelStatusPacket(false));
        ModNetworking.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player2), new SyncDuelStatusPacket(false));

        player1.m_213846_(HeartsMod.createKriegerTag().m_7220_(Component.m_237113_("Das Duell wurde beendet.")));
        player2.m_213846_(HeartsMod.createKriegerTag().m_7220_(Component.m_237113_("Das Duell wurde beendet.")));
    }

    // === Speichern der Duell-Nutzung ===
    public void save() {
        // FileWriter truncates the file, so it ends up holding only the current map as
        // pretty-printed JSON. On an exception the stack trace is printed and the in-memory count
        // stays unchanged.
        try (FileWriter writer = new FileWriter(SAVE_FILE)) {
            GSON.toJson(duelUsageCount, writer);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void load() {
        // Without a file the map keeps whatever it already holds.
        if (!SAVE_FILE.exists()) return;
        try (FileReader reader = new FileReader(SAVE_FILE)) {
            // The TypeToken carries Map<UUID, Integer>, so Gson rebuilds UUID keys and Integer
            // values instead of strings and doubles.
            Type type = new TypeToken<Map<UUID, Integer>>() {}.getType();
            Map<UUID, Integer> data = GSON.fromJson(reader, type);
            // An empty file parses to null and leaves the map as it is; otherwise the file's
            // contents replace the map entirely, not merge into it.
            if (data != null) {
                duelUsageCount.clear();
                duelUsageCount.putAll(data);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SubscribeEvent
    public static void onServerStart(ServerStartingEvent e) {
        // Runs when the server is starting, before players can send commands, so limits from the
        // last saved state apply from the first request.
        INSTANCE.load();
    }

    @SubscribeEvent
    public static void onServerStop(ServerStoppingEvent e) {
        // A final save on shutdown; counts are also saved after each counted accept, so this write
        // repeats what is already on disk.
        INSTANCE.save();
    }
}
