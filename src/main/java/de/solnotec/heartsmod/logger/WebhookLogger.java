/*
 * Builds German messages about server start, life changes and dummy kills, and posts them as JSON
 * to a webhook. Each post is queued on one background executor, so callers on the game thread
 * never wait. The admin url is re-read from a JVM system property on every call.
 * PublicWebhookLogger passes its own url into send, usable and the message builders. Dummy kills
 * are also written to the dummy log file, whether or not any webhook is set.
 */
package de.solnotec.heartsmod.logger;

import com.google.gson.JsonObject;

import de.solnotec.heartsmod.HeartsMod;
import de.solnotec.heartsmod.config.KriegerModConfig;
import de.solnotec.heartsmod.dummyhandler.DummyLogger;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Admin messages to the JVM setting heartsmod.webhookUrl, and the sender both loggers share.
 */
public class WebhookLogger {

    /**
     * The same logger name as VersionChecker, so all of the mod's warnings share one log category.
     */
    private static final Logger LOGGER = LogManager.getLogger("KriegerMod");
    // One daemon thread sends in order; the server thread never waits on the network.
    private static final ExecutorService SENDER = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "KriegerMod-Webhook");
        // As a daemon, a queued or hanging post cannot keep the JVM running after the server
        // stops.
        thread.setDaemon(true);
        return thread;
    });

    public static void logServerStart(MinecraftServer server) {
        String url = adminUrl();
        if (url == null || !KriegerModConfig.WEBHOOK_LOG_SERVER_START.get()) return;
        // The url and flag checks run before any string is built, so a disabled webhook costs
        // nothing.
        send(url, "Server gestartet: KriegerMod " + HeartsMod.VERSION + ", MOTD: " + server.m_129916_());
    }

    public static void logLifeLoss(ServerPlayer player, DamageSource source, ServerPlayer killer) {
        String url = adminUrl();
        // The message may be null when this kind of loss is switched off; send then does nothing.
        if (url != null) send(url, lifeLossMessage(player, source, killer));
    }

    public static void logManualLifeChange(String player, int lives, String changedBy) {
        String url = adminUrl();
        if (url == null || !KriegerModConfig.WEBHOOK_LOG_LIFE_CHANGE.get()) return;
        send(url, lifeChangeMessage(player, lives, changedBy));
    }

    // The owner is null while offline (the usual case); dummylog.json gets every kill.
    public static void logDummyKilled(ServerPlayer owner, ServerPlayer killer) {
        // The fallbacks keep null out of the map, since Map.of rejects null values.
        String ownerName = owner != null ? owner.m_7755_().getString() : "Unbekannt (offline)";
        String killerName = killer != null ? killer.m_7755_().getString() : "Unbekannt";
        // The file entry is written before the url check, so kills are recorded even with no
        // webhook configured.
        DummyLogger.logDummyEvent(Map.<String, Object>of("event", "dummy_killed",
                "time", DummyLogger.timestamp(), "owner", ownerName, "killer", killerName));

        String url = adminUrl();
        if (url == null || !KriegerModConfig.WEBHOOK_LOG_DUMMY_KILL.get()) return;
        // For example, owner Erin and killer Ivan give "Der Dummy von Erin wurde von Ivan
        // getötet."; with no owner, the first part becomes the offline wording.
        send(url, (owner != null ? "Der Dummy von " + ownerName : "Der Dummy eines Offline-Spielers")
                + " wurde von " + killerName + " getötet.");
    }

    // Null when the kind's flag is off; callers have already lowered the lives.
    static String lifeLossMessage(ServerPlayer player, DamageSource source, ServerPlayer killer) {
        String name = player.m_7755_().getString();
        int lives = HeartsMod.getPlayerLives(player.m_20148_());
        // The combat-logout check comes first, so such a player gets that text even when the lost
        // life was their last.
        if (HeartsMod.loggedOutDuringCombat.contains(player.m_20148_())) {
            return KriegerModConfig.WEBHOOK_LOG_COMBAT_LOGOUT.get()
                    ? name + " hat sich im Kampf ausgeloggt und ein Leben verloren. Verbleibende Leben: " + lives : null;
        }
        // The combat killer wins over the entity behind the last damage.
        Entity cause = killer != null ? killer : (source != null ? source.m_7639_() : null);
        // With neither a killer nor a source entity, the name falls back to "Unbekannt".
        String by = " (getötet von " + (cause != null ? cause.m_7755_().getString() : "Unbekannt") + ")";
        // Zero or fewer lives after the loss counts as elimination. With 2 left, the text is
        // instead "Name hat ein Leben verloren (getötet von Bob). Verbleibende Leben: 2".
        if (lives <= 0) {
            return KriegerModConfig.WEBHOOK_LOG_PLAYER_ELIMINATED.get()
                    ? name + " hat das letzte Leben verloren und ist ausgeschieden" + by + "." : null;
        }
        return KriegerModConfig.WEBHOOK_LOG_LIFE_LOSS.get()
                ? name + " hat ein Leben verloren" + by + ". Verbleibende Leben: " + lives : null;
    }

    static String lifeChangeMessage(String player, int lives, String changedBy) {
        // No config flag is checked here; both callers gate on WEBHOOK_LOG_LIFE_CHANGE before
        // calling it.
        return "Die Leben von " + player + " wurden von " + changedBy + " auf " + lives + " gesetzt.";
    }

    // Posts {"content": text} unless text is null; a failure is logged without the secret url.
    static void send(String url, String text) {
        // Null is how a builder signals a disabled kind, so nothing is queued for it.
        if (text == null) return;
        JsonObject body = new JsonObject();
        body.addProperty("content", text);
        // The body is serialized on the caller's thread; Gson escapes quotes and backslashes in
        // player names, so the JSON stays valid.
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        // The single worker thread sends posts one at a time in the order they were queued.
        SENDER.execute(() -> {
            try {
                HttpURLConnection connection = (HttpURLConnection) URI.create(url).toURL().openConnection();
                connection.setConnectTimeout(5000);
                connection.setReadTimeout(5000);
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(bytes);
                }
                // Reading the status code completes the request; codes of 300 and up, redirects
                // included, are logged as warnings.
                int status = connection.getResponseCode();
                if (status >= 300) LOGGER.warn("[KriegerMod] Webhook antwortete mit HTTP {}.", status);
            } catch (Exception e) {
                LOGGER.warn("[KriegerMod] Webhook konnte nicht gesendet werden: {}", e.toString());
            }
        });
    }

    private static String adminUrl() {
        return usable(System.getProperty("heartsmod.webhookUrl"));
    }

    // A blank url counts as unset.
    static String usable(String url) {
        // Surrounding whitespace is trimmed so an otherwise valid url still parses in URI.create.
        return url == null || url.isBlank() ? null : url.trim();
    }
}
