/*
 * Tracks a daily playtime budget per player in milliseconds. While the SpielzeitCommand switch is
 * on, it counts the budget down on each player tick, warns at 10, 5 and 1 minute left, and kicks
 * players whose time is used up, holding the kick back while they are in combat. Balances live in
 * the shared DATA map keyed by player UUID, which the Forge event handlers, the command methods
 * and the save code all read and write. Once per Berlin calendar day, every stored balance gets
 * the configured daily minutes, capped at that amount times the maximum number of accumulated
 * days. State is loaded from two JSON files at server start, written from player ticks at most
 * every 30 seconds on a background thread, and written synchronously at shutdown.
 */
package de.solnotec.heartsmod.spielzeit;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

import de.solnotec.heartsmod.HeartsMod;
import de.solnotec.heartsmod.config.KriegerModConfig;
import de.solnotec.heartsmod.dummyhandler.DummyHandler;

import java.io.FileReader;
import java.io.FileWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.bossevents.CustomBossEvent;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.BossEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStartedEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.loading.FMLPaths;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

@Mod.EventBusSubscriber(modid = "heartsmod", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class SpielzeitManager {

    /**
     * Calendar day used by the daily reset; a new day starts at midnight in this zone, not in the
     * server's default zone.
     */
    private static final ZoneId ZONE = ZoneId.of("Europe/Berlin");

    /**
     * Player balances, stored as one JSON object whose keys are UUID strings and whose values are
     * the serialized PlayerData fields.
     */
    private static final Path DATA_FILE =
            FMLPaths.CONFIGDIR.get().resolve("spielzeit.json");
    /**
     * Holds only lastGlobalResetDay, so a restart on the same day does not grant the daily time a
     * second time.
     */
    private static final Path META_FILE =
            FMLPaths.CONFIGDIR.get().resolve("spielzeit_meta.json");

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    /**
     * Holds every player ever seen; entries are never removed, so balances survive logout.
     * Concurrent maps let the save thread iterate while ticks and commands change entries.
     */
    private static final Map<UUID, PlayerData> DATA = new ConcurrentHashMap<>();
    /**
     * One bar per online player, kept only in memory; a bar is removed on logout, when the player
     * runs out of time and when the feature is switched off.
     */
    private static final Map<UUID, CustomBossEvent> BOSSBARS = new ConcurrentHashMap<>();
    /**
     * Set by joins, ticks, resets and commands. tryAsyncSave clears it before it starts a save, so
     * changes made during the write mark the data dirty again.
     */
    private static volatile boolean dirty = false;

    /**
     * Starts at 0, so the first dirty player tick after startup saves at once.
     */
    private static long lastSaveTime = 0;
    private static final long SAVE_INTERVAL_MS = 30000; // 30 Sekunden

    /**
     * Epoch day of the last daily grant. It stays -1 until loadMeta reads a stored value, so
     * without one the first reset runs at startup.
     */
    private static long lastGlobalResetDay = -1;

    // ===== Bossbar-Feature =====
    private static boolean bossbarEnabled = false;

    /**
     * Ob Bossbars für alle Spieler global aktiv sind.
     */
    public static boolean isBossbarEnabled() {
        return bossbarEnabled;
    }

    /**
     * Ändert den globalen Bossbar-Status.
     */
    public static void setBossbarEnabled(boolean enabled) {
        // Switching off removes every bar at once. Switching on shows nothing until the next
        // player tick calls updateBossbar, which happens only while the playtime system is
        // enabled.
        bossbarEnabled = enabled;
        if (!enabled) {
            removeAllBossbars();
        }
    }

    // =====================================================
    // LIFECYCLE
    // =====================================================

    @SubscribeEvent
    public static void onServerStarted(ServerStartedEvent event) {
        // Meta must be read before the reset check so the stored day is known, and data must be
        // read before the reset so there are balances to credit.
        loadMeta();
        loadData();

        long now = System.currentTimeMillis();
        // Stored lastTick values come from the previous run; moving them to now keeps the downtime
        // from being charged.
        for (PlayerData data : DATA.values()) {
            data.lastTick = now;
        }

        applyDailyResetIfNeeded();

        LOGGER.info(
                "[KriegerMod] Spielzeit-System gestartet ({} Spieler geladen) - Täglich: {} Minuten, Max. Akkumulation: {} Tage ({} Minuten)",
                DATA.size(),
                KriegerModConfig.DAILY_MINUTES.get(),
                KriegerModConfig.MAX_ACCUMULATED_DAYS.get(),
                KriegerModConfig.DAILY_MINUTES.get() * KriegerModConfig.MAX_ACCUMULATED_DAYS.get()
        );
    }

    @SubscribeEvent
    public static void onServerStopping(ServerStoppingEvent event) {
        // Runs synchronously on the stopping thread, unlike the periodic save, so both files are
        // written before shutdown continues.
        removeAllBossbars(); // Bossbars entfernen
        saveDataSync();
        saveMetaSync();
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // Each tick fires a START and an END phase; filtering to END runs the day check once per
        // tick.
        if (event.phase != TickEvent.Phase.END) return;
        applyDailyResetIfNeeded();
    }

    // =====================================================
    // PLAYER EVENTS
    // =====================================================

    @SubscribeEvent
    public static void onPlayerJoin(PlayerEvent.PlayerLoggedInEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;

        // A first-time player starts with one full day's budget, while known players keep their
        // stored balance. Example: with 60 daily minutes the new balance is 3,600,000 ms.
        PlayerData data = DATA.computeIfAbsent(player.m_20148_(), u -> {
            PlayerData d = new PlayerData();
            d.remainingMillis = KriegerModConfig.DAILY_MINUTES.get() * 60_000L;
            d.lastTick = System.currentTimeMillis();
            return d;
        });

        // Resetting the timestamp on every login means offline time is never deducted.
        data.lastTick = System.currentTimeMillis();

        // Nur wenn Feature aktiv ist und Spieler 0 hat → Kick
        if (SpielzeitCommand.isEnabled() && data.remainingMillis <= 0) {
            // The kick is marked with DummyHandler before the message is sent over the connection.
            DummyHandler.markPlaytimeKick(player.m_20148_());
            player.f_8906_.m_9942_(
                    HeartsMod.createKriegerTag()
                            .m_7220_(Component.m_237113_(
                                    "§cDeine Spielzeit ist abgelaufen.\n\n" +
                                            "§7Du kannst erst wieder beitreten, wenn du neue Spielzeit hast."
                            ))
            );
        }

        dirty = true;
    }

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        if (!(event.player instanceof ServerPlayer player)) return;

        // Only players with an entry are charged; onPlayerJoin creates one for everyone who logs
        // in.
        PlayerData data = DATA.get(player.m_20148_());
        if (data == null) return;

        long now = System.currentTimeMillis();

        // Feature deaktiviert → keine Spielzeit-Logik; the timestamp still moves, so the time
        // spent while off is not charged once the system is on again.
        if (!SpielzeitCommand.isEnabled()) {
            data.lastTick = now;
            return;
        }

        // Backward jumps and gaps above one minute, such as a server hang or a clock change, are
        // skipped instead of charged. The timestamp still moves forward, so the next tick measures
        // from now.
        long diff = now - data.lastTick;

        // Unplausible Zeitsprünge nicht abziehen
        if (diff < 0 || diff > 60_000) {
            data.lastTick = now;
            return;
        }

        data.lastTick = now;

        // Time is deducted only while the balance is positive, and the result is clamped at zero.
        // Example: 500 ms left and a 1,050 ms diff gives -550, which becomes 0.
        if (data.remainingMillis > 0) {
            data.remainingMillis -= diff;
            if (data.remainingMillis < 0) {
                data.remainingMillis = 0;
            }
        }

        // Bossbar aktualisieren, wenn aktiviert
        if (bossbarEnabled) {
            updateBossbar(player, data.remainingMillis);
        }

        // The three checks are independent, so a balance first seen below several thresholds sends
        // all of those warnings on the same tick; 4 minutes left sends both the 10- and 5-minute
        // ones. The flags stay set until a daily reset or a set, add or reset command clears them.
        long secLeft = data.remainingMillis / 1000;

        // Warnungen
        if (secLeft <= 600 && !data.warn10) {
            data.warn10 = true;
            player.m_213846_(
                    HeartsMod.createKriegerTag()
                            .m_7220_(Component.m_237113_("§eAchtung! Noch 10 Minuten Spielzeit."))
            );
        }

        if (secLeft <= 300 && !data.warn5) {
            data.warn5 = true;
            player.m_213846_(
                    HeartsMod.createKriegerTag()
                            .m_7220_(Component.m_237113_("§eAchtung! Noch 5 Minuten Spielzeit."))
            );
        }

        if (secLeft <= 60 && !data.warn1) {
            data.warn1 = true;
            player.m_213846_(
                    HeartsMod.createKriegerTag()
                            .m_7220_(Component.m_237113_("§eAchtung! Noch 1 Minute Spielzeit."))
            );
        }

        // Spielzeit aufgebraucht (mit Kampf-Check)
        if (data.remainingMillis <= 0) {
            // While combatStatus holds the player, the balance is pinned at 1000 ms so it never
            // reaches zero. The notice repeats at most every 20 seconds, and the grace flag lets
            // the check below kick the player once combat ends.
            if (isInCombat(player)) {
                data.remainingMillis = 1000;
                if (now - data.lastCombatMessageTime > 20000) {
                    player.m_213846_(
                            HeartsMod.createKriegerTag()
                                    .m_7220_(Component.m_237113_(
                                            "§cDeine Spielzeit ist abgelaufen, aber du bist im Kampf! " +
                                                    "Du wirst gekickt, sobald der Kampf endet."
                                    ))
                    );
                    data.lastCombatMessageTime = now;
                }
                data.inCombatGracePeriod = true;
            } else {
                // Out of time and not in combat: the bar is dropped first, then the kick is marked
                // and the message sent.
                removeBossbar(player.m_20148_());
                DummyHandler.markPlaytimeKick(player.m_20148_());
                player.f_8906_.m_9942_(
                        HeartsMod.createKriegerTag()
                                .m_7220_(Component.m_237113_("§cDeine Spielzeit ist abgelaufen."))
                );
            }
        }

        // Nachkick wenn Kampf endet
        if (data.inCombatGracePeriod && !isInCombat(player)) {
            // On the first tick without combat the balance still shows just under 1000 ms, so only
            // this grace branch kicks the player. The flag stays set until a reset or command
            // clears it.
            removeBossbar(player.m_20148_());
            DummyHandler.markPlaytimeKick(player.m_20148_());
            player.f_8906_.m_9942_(
                    HeartsMod.createKriegerTag()
                            .m_7220_(Component.m_237113_("§cDeine Spielzeit ist abgelaufen."))
            );
        }

        // Every charged tick marks the data dirty; tryAsyncSave decides whether enough time has
        // passed to write it.
        dirty = true;
        tryAsyncSave();
    }

    @SubscribeEvent
    public static void onPlayerLeave(PlayerEvent.PlayerLoggedOutEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            // Only the bar is dropped; the balance stays in DATA and is charged again from the
            // next login.
            removeBossbar(player.m_20148_());
        }
    }

    // =====================================================
    // BOSSBAR HELPERS
    // =====================================================

    private static boolean isInCombat(ServerPlayer player) {
        // A player counts as in combat exactly while HeartsMod.combatStatus has a key for their
        // UUID.
        return HeartsMod.combatStatus.containsKey(player.m_20148_());
    }

    private static void updateBossbar(ServerPlayer player, long remainingMillis) {
        UUID uuid = player.m_20148_();
        // The bar is built once per player, on the first update: yellow, with a progress overlay,
        // under the id heartsmod:spielzeit_<uuid>. Later calls only change its progress and title.
        CustomBossEvent bossbar = BOSSBARS.computeIfAbsent(uuid, k -> {
            CustomBossEvent bar = new CustomBossEvent(
                    new ResourceLocation("heartsmod", "spielzeit_" + uuid.toString()),
                    HeartsMod.createKriegerTag().m_7220_(Component.m_237113_("§6Verbleibende Spielzeit"))
            );
            bar.m_6451_(BossEvent.BossBarColor.YELLOW);
            bar.m_5648_(BossEvent.BossBarOverlay.PROGRESS);
            bar.m_8321_(true);
            bar.m_6543_(player);
            return bar;
        });

        // Progress is measured against one day's budget, not the accumulated maximum, and clamped
        // to 0..1. Example: 45 of 60 daily minutes gives 0.75, while 120 minutes gives 2.0 and
        // shows a full bar. A daily setting of 0 skips the division and shows an empty bar.
        long totalMillis = KriegerModConfig.DAILY_MINUTES.get() * 60_000L;
        float progress = totalMillis > 0 ? (float) remainingMillis / totalMillis : 0;
        progress = Math.max(0, Math.min(1, progress));

        bossbar.m_142711_(progress);

        // Example: 125,500 ms is 125 whole seconds, shown as 2m 5s; the leftover milliseconds are
        // dropped.
        long totalSeconds = remainingMillis / 1000;
        long minutes = totalSeconds / 60;
        long seconds = totalSeconds % 60;
        bossbar.m_6456_(
                HeartsMod.createKriegerTag().m_7220_(
                        Component.m_237113_("§6Spielzeit: §e" + minutes + "m " + seconds + "s")
                )
        );
    }

    private static void removeBossbar(UUID uuid) {
        CustomBossEvent bossbar = BOSSBARS.remove(uuid);
        if (bossbar != null) bossbar.m_7706_();
    }

    /**
     * Each bar gets the same call as in removeBossbar before the map is cleared, so later updates
     * build new bars.
     */
    private static void removeAllBossbars() {
        for (CustomBossEvent bossbar : BOSSBARS.values()) {
            bossbar.m_7706_();
        }
        BOSSBARS.clear();
    }

    // =====================================================
    // DAILY RESET
    // =====================================================

    private static void applyDailyResetIfNeeded() {
        // Runs on every server tick but returns at once until the Berlin date passes the stored
        // reset day.
        long today = LocalDate.now(ZONE).toEpochDay();
        if (lastGlobalResetDay >= today) return;

        // Example: 60 daily minutes and 3 accumulated days give 3,600,000 ms per day and a cap of
        // 10,800,000 ms. A player with 150 minutes left gets 210, which is capped to 180, while a
        // player at 0 gets exactly 60.
        long dailyMillis = KriegerModConfig.DAILY_MINUTES.get() * 60_000L;
        long maxAccumulatedMillis = dailyMillis * KriegerModConfig.MAX_ACCUMULATED_DAYS.get();
        long now = System.currentTimeMillis();

        for (Map.Entry<UUID, PlayerData> entry : DATA.entrySet()) {
            PlayerData data = entry.getValue();

            // A balance at or below zero is replaced instead of added to, so a negative balance
            // from addTimeByUUID does not shrink the new day's time.
            if (data.remainingMillis > 0) {
                long newRemaining = data.remainingMillis + dailyMillis;
                if (newRemaining > maxAccumulatedMillis) {
                    newRemaining = maxAccumulatedMillis;
                }
                data.remainingMillis = newRemaining;
            } else {
                data.remainingMillis = dailyMillis;
            }

            // Resetting lastTick and every warning and grace flag starts the new day clean.
            // Players who never joined have no entry and get their first day on login.
            data.lastTick = now;
            data.warn10 = false;
            data.warn5 = false;
            data.warn1 = false;
            data.inCombatGracePeriod = false;
            data.lastCombatMessageTime = 0;
        }

        // Only meta is written right away; the credited balances wait for the next periodic or
        // shutdown save.
        lastGlobalResetDay = today;
        dirty = true;
        saveMetaAsync();
    }

    // =====================================================
    // API / COMMAND
    // =====================================================

    public static long getRemainingMillis(ServerPlayer player) {
        PlayerData d = DATA.get(player.m_20148_());
        // Unknown players and negative balances both report 0.
        return d == null ? 0 : Math.max(0, d.remainingMillis);
    }

    public static void setTimeByUUID(UUID uuid, int minutes) {
        // Commands may target a UUID that has never joined; the new entry starts with every field
        // at zero or false.
        PlayerData d = DATA.computeIfAbsent(uuid, u -> new PlayerData());
        // Multiplying by a long literal widens the int first, so large minute counts do not
        // overflow int.
        d.remainingMillis = minutes * 60_000L;
        d.lastTick = System.currentTimeMillis();
        d.warn1 = d.warn5 = d.warn10 = false;
        d.inCombatGracePeriod = false;
        d.lastCombatMessageTime = 0;
        dirty = true;
    }

    public static void addTimeByUUID(UUID uuid, int minutes) {
        PlayerData d = DATA.computeIfAbsent(uuid, u -> new PlayerData());
        // Negative minutes subtract time and can leave the balance below zero. On the next tick
        // while the system is enabled, such a player gets every pending warning and is kicked
        // unless in combat.
        d.remainingMillis += minutes * 60_000L;
        d.lastTick = System.currentTimeMillis();
        d.warn1 = d.warn5 = d.warn10 = false;
        d.inCombatGracePeriod = false;
        d.lastCombatMessageTime = 0;
        dirty = true;
    }

    public static void resetTimeByUUID(UUID uuid) {
        PlayerData d = DATA.computeIfAbsent(uuid, u -> new PlayerData());
        // Gives one full day's budget regardless of the current balance or the accumulation cap.
        d.remainingMillis = KriegerModConfig.DAILY_MINUTES.get() * 60_000L;
        d.lastTick = System.currentTimeMillis();
        d.warn1 = d.warn5 = d.warn10 = false;
        d.inCombatGracePeriod = false;
        d.lastCombatMessageTime = 0;
        dirty = true;
    }

    // =====================================================
    // SAVE / LOAD
    // =====================================================

    private static void tryAsyncSave() {
        long now = System.currentTimeMillis();
        // Nothing is written unless something changed and at least 30 seconds have passed since
        // the last save started.
        if (!dirty || (now - lastSaveTime) < SAVE_INTERVAL_MS) return;

        dirty = false;
        lastSaveTime = now;

        // Each save runs on a fresh thread and writes both files. The maps are concurrent, so the
        // player data can be iterated while ticks keep changing it; the writes are synchronized, so
        // no two threads write one file at once.
        new Thread(() -> {
            saveDataSync();
            saveMetaSync();
        }, "Spielzeit-Save-Thread").start();
    }

    private static void loadData() {
        // Without a file DATA stays empty, and each player is created on first login.
        if (!DATA_FILE.toFile().exists()) return;
        try (Reader r = new FileReader(DATA_FILE.toFile())) {
            JsonObject obj = GSON.fromJson(r, JsonObject.class);
            // Entries are added one by one, so if parsing fails partway, the entries read before
            // the failure stay in DATA.
            for (String k : obj.keySet()) {
                DATA.put(UUID.fromString(k),
                        GSON.fromJson(obj.get(k), PlayerData.class));
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Kept aside, so the next save does not overwrite the balances the file still holds.
            if (DATA_FILE.toFile().renameTo(DATA_FILE.resolveSibling("spielzeit.json.broken").toFile())) {
                LOGGER.error("[KriegerMod] spielzeit.json could not be read and was kept as spielzeit.json.broken");
            }
        }
    }

    private static void loadMeta() {
        if (!META_FILE.toFile().exists()) return;
        try (Reader r = new FileReader(META_FILE.toFile())) {
            JsonObject obj = GSON.fromJson(r, JsonObject.class);
            // If the file or key cannot be read, the stored day stays -1 and startup grants a
            // daily credit again.
            lastGlobalResetDay = obj.get("lastGlobalResetDay").getAsLong();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Static synchronized methods lock the class, so this method and saveMetaSync never run at the
     * same time across save threads. FileWriter truncates the file when it is opened.
     */
    private static synchronized void saveDataSync() {
        try (Writer w = new FileWriter(DATA_FILE.toFile())) {
            JsonObject obj = new JsonObject();
            DATA.forEach((u, d) -> obj.add(u.toString(), GSON.toJsonTree(d)));
            GSON.toJson(obj, w);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes only the reset day, under the same class lock as saveDataSync.
     */
    private static synchronized void saveMetaSync() {
        try (Writer w = new FileWriter(META_FILE.toFile())) {
            JsonObject obj = new JsonObject();
            obj.addProperty("lastGlobalResetDay", lastGlobalResetDay);
            GSON.toJson(obj, w);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void saveMetaAsync() {
        // Runs on its own thread so the day reset on the server tick does not wait for disk I/O.
        new Thread(SpielzeitManager::saveMetaSync, "Spielzeit-Meta-Save").start();
    }

    // =====================================================
    // DATA MODEL
    // =====================================================

    private static class PlayerData {
        /**
         * Gson serializes every field into spielzeit.json, including the warning and grace flags,
         * so they survive restarts.
         */
        long remainingMillis;
        long lastTick;
        boolean warn10, warn5, warn1;
        boolean inCombatGracePeriod;
        long lastCombatMessageTime;
    }

    /**
     * Declared last, but static fields are set during class initialization before any handler
     * runs, so the logger is ready when onServerStarted uses it.
     */
    private static final Logger LOGGER = LogManager.getLogger("KriegerMod-Playtime");
}
