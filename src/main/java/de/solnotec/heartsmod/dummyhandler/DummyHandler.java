/*
 * Dummies stand in for players who leave. On logout a DummyEntity gets a copy of the player's
 * profile, equipment, health and maximum health, the inventory list is snapshotted, the dummy's
 * chunk is forced, and a 15 s expiry is set that every damage event resets. The server tick counts
 * the name down, turns the dummy toward the nearest player and, after expiry, removes it but keeps
 * its health. On login that health comes back and the inventory is refilled or wiped. A dummy's
 * death drops the snapshot, costs the owner a life and marks them for a wipe. All state is static,
 * keyed by owner UUID.
 */
package de.solnotec.heartsmod.dummyhandler;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.mojang.authlib.GameProfile;

import de.solnotec.heartsmod.HeartsMod;
import de.solnotec.heartsmod.init.ModEntities;
import de.solnotec.heartsmod.logger.WebhookLogger;
import de.solnotec.heartsmod.network.DummySkinSyncPacket;
import de.solnotec.heartsmod.network.ModNetworking;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ChunkPos;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStartingEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.server.ServerLifecycleHooks;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

@Mod.EventBusSubscriber
public class DummyHandler {

    private static final Logger LOGGER = LogManager.getLogger("KriegerMod");
    /**
     * Set once in onServerStopping and never reset in this class; while it is true onPlayerLogout
     * returns at once.
     */
    private static boolean isServerStopping = false;
    /**
     * Owners whose dummy was killed; their inventory is wiped on their next login. Kept in
     * CLEAR_ON_LOGIN_FILE too, so the mark outlasts a restart.
     */
    public static final Set<UUID> playersToClearOnLogin = new HashSet<>();
    /**
     * A relative path, so the file lands in the server process's working directory.
     */
    private static final Path CLEAR_ON_LOGIN_FILE = Paths.get("dummy_clear_on_login.json");
    private static final Gson GSON = new Gson();


    /**
     * Owner UUID to the dummy standing in for them; at most one entry per owner, because
     * onPlayerLogout clears the old one before adding a new one.
     */
    private static final Map<UUID, DummyEntity> playerDummies = new HashMap<>();
    /**
     * Owner UUID to the epoch millisecond after which onServerTick ends the dummy: now + 15000 at
     * spawn and again on every damage event.
     */
    private static final Map<UUID, Long> dummyExpiry = new HashMap<>();
    /**
     * Copies of each owner's inventory list taken at logout; put back on login unless the owner is
     * marked for a wipe, and replaced by an empty list when the dummy dies.
     */
    private static final Map<UUID, List<ItemStack>> storedInventories = new HashMap<>();
    /**
     * Filled in onDummyDeath and emptied again by removeAllDummysFor, which that same method calls
     * at its end.
     */
    private static final Set<UUID> killedDummies = new HashSet<>();

    /**
     * The three kick sets are filled by the mark methods and each ID is taken out on the next
     * logout, which then spawns no dummy; a mark therefore covers one logout only.
     */
    private static final Set<UUID> kickedByTimeLimit = new HashSet<>();
    private static final Set<UUID> kickedByElimination = new HashSet<>();
    private static final Set<UUID> kickedByPlaytime = new HashSet<>();

    /**
     * Epoch ms of the last logout; onPlayerLogin removes it and uses it to tell whether 15000 ms
     * have passed.
     */
    private static final Map<UUID, Long> logoutTimes = new HashMap<>();

    /**
     * The chunk forced for each owner's dummy; two owners can map to the same ChunkPos, which is
     * why release checks the other values first.
     */
    private static final Map<UUID, ChunkPos> forcedChunks = new HashMap<>();
    

    /**
     * Health written at logout, or the dummy's health when onServerTick ends a living dummy.
     */
    private static final Map<UUID, Float> playerHealthStorage = new HashMap<>();
    /**
     * At logout and after a timeout this is the player's base value without modifiers;
     * onDummyDeath writes the dummy's maximum instead.
     */
    private static final Map<UUID, Float> playerMaxHealthStorage = new HashMap<>();

    /**
     * Has to be called before the kick's logout event fires, otherwise onPlayerLogout finds no
     * mark and spawns a dummy.
     */
    public static void markTimeLimitKick(UUID playerId) {
        kickedByTimeLimit.add(playerId);
    }

    public static void markEliminationKick(UUID playerId) {
        kickedByElimination.add(playerId);
    }

    public static void markPlaytimeKick(UUID playerId) {
        kickedByPlaytime.add(playerId);
    }

    private static void log(String msg) {
        LOGGER.info("[KriegerMod] " + msg);
    }

    /**
     * Finds dummies by profile ID in every level inside its world border, so any with the owner's
     * ID are caught even when they are not the one in playerDummies. It then drops the owner's
     * tracked dummy, expiry, kill mark, health storage and forced chunk; storedInventories,
     * logoutTimes and the kick marks stay untouched. Callers that need the stored health must read
     * it before calling.
     */
    private static void removeAllDummysFor(UUID playerId) {
        for (ServerLevel level : ServerLifecycleHooks.getCurrentServer().m_129785_()) {
            // Suche innerhalb der gesamten Weltgrenze
            List<DummyEntity> dummys = level.m_6443_(DummyEntity.class,
                level.m_6857_().m_61946_().m_83215_(),
                entity -> entity.getProfile() != null && entity.getProfile().getId().equals(playerId));

            for (DummyEntity d : dummys) {
                d.m_146870_();
            }
        }

        // The tracked dummy gets m_146870_ again only if m_6084_ still reports it alive after the
        // scan above.
        DummyEntity dummy = playerDummies.remove(playerId);
        if (dummy != null && dummy.m_6084_()) {
            dummy.m_146870_();
        }
        dummyExpiry.remove(playerId);
        killedDummies.remove(playerId);

        playerHealthStorage.remove(playerId);
        playerMaxHealthStorage.remove(playerId);

        ChunkPos chunkPos = forcedChunks.remove(playerId);
        // A chunk that another player's dummy still stands in stays forced.
        if (chunkPos != null && !forcedChunks.containsValue(chunkPos)) {
             // Only the ChunkPos is stored, not the level, so the chunk is unforced in every
             // level.
             for(ServerLevel level : ServerLifecycleHooks.getCurrentServer().m_129785_()){
                level.m_8602_(chunkPos.f_45578_, chunkPos.f_45579_, false);
             }
             log("Forced-Chunk für Spieler " + playerId + " freigegeben.");
        }

    }

    @SubscribeEvent
    public static void onServerStarting(ServerStartingEvent event) {
        // Without the file nothing is loaded and the set keeps whatever it already holds.
        if (!Files.exists(CLEAR_ON_LOGIN_FILE)) return;
        try (Reader reader = Files.newBufferedReader(CLEAR_ON_LOGIN_FILE)) {
            // Loaded IDs are added to the set rather than replacing it; a file holding JSON null
            // gives null and adds nothing.
            Set<UUID> loaded = GSON.fromJson(reader, new TypeToken<Set<UUID>>() {}.getType());
            if (loaded != null) playersToClearOnLogin.addAll(loaded);
        } catch (IOException | JsonParseException e) {
            LOGGER.error("[KriegerMod] Could not read " + CLEAR_ON_LOGIN_FILE, e);
        }
    }

    /**
     * Rewrites the whole file from the set; it runs right after each add in onDummyDeath and each
     * remove in onPlayerLogin, so the file follows memory.
     */
    private static void saveClearOnLogin() {
        try (Writer writer = Files.newBufferedWriter(CLEAR_ON_LOGIN_FILE)) {
            GSON.toJson(playersToClearOnLogin, writer);
        } catch (IOException e) {
            LOGGER.error("[KriegerMod] Could not write " + CLEAR_ON_LOGIN_FILE, e);
        }
    }

    @SubscribeEvent
    public static void onServerStopping(ServerStoppingEvent event) {
        // Set before anything else, so logout events from here on skip spawning.
        isServerStopping = true;
        for (DummyEntity dummy : playerDummies.values()) {
            if (dummy != null && dummy.m_6084_()) {
                dummy.m_146870_();
            }
        }
        // The maps are emptied, but forcedChunks is cleared without passing false for any chunk,
        // and storedInventories, logoutTimes and the clear-on-login set are kept.
        playerDummies.clear();
        dummyExpiry.clear();
        playerHealthStorage.clear();
        playerMaxHealthStorage.clear();

        forcedChunks.clear();
        log("Alle Dummys beim Serverstop entfernt.");
    }

    @SubscribeEvent
    public static void onPlayerLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        if (isServerStopping) return;
        if (!(event.getEntity() instanceof ServerPlayer player)) return;

        UUID playerId = player.m_20148_();

        // Checked in order and short-circuited: the first set that held the ID ends the method and
        // the other sets keep any mark for this ID.
        if (kickedByTimeLimit.remove(playerId)) return;
        if (kickedByElimination.remove(playerId)) return;
        if (kickedByPlaytime.remove(playerId)) return;

        if (player.m_21224_()) return;

        // A player with no entry counts as having 3 lives; -1 or less means no dummy at all.
        int currentLives = HeartsMod.playerLives.getOrDefault(playerId, 3);
        if (currentLives <= -1) return;

        logoutTimes.put(playerId, System.currentTimeMillis());

        // Clears an earlier dummy, its chunk and its health storage before the new values go in.
        removeAllDummysFor(playerId);

        ServerLevel level = player.m_284548_();
        GameProfile original = player.m_36316_();
        // A new profile with the same ID and name and its own property map filled from the
        // player's, the "textures" property among them.
        GameProfile dummyProfile = new GameProfile(original.getId(), original.getName());
        dummyProfile.getProperties().putAll(original.getProperties());

        DummyEntity dummy = new DummyEntity(ModEntities.DUMMY.get(), level);
        dummy.setProfile(dummyProfile);
        dummy.m_6027_(player.m_20185_(), player.m_20186_(), player.m_20189_());
        dummy.m_6593_(Component.m_237113_(player.m_7755_().getString()));
        // The first four calls repeat what the DummyEntity constructor already does.
        dummy.m_20340_(false);
        dummy.m_21530_();
        dummy.m_21557_(true);
        dummy.m_20225_(true);
        dummy.m_20331_(false);
        dummy.m_7311_(0);
        dummy.m_20254_(0);
        dummy.m_146917_(0);
        dummy.m_20095_();
        dummy.m_21051_(Attributes.f_22279_).m_22100_(0.0);

        float playerHealth = player.m_21223_();
        float playerMaxHealth = player.m_21233_();
        dummy.m_21153_(playerHealth);
        // The dummy's base becomes the player's whole maximum, modifiers included.
        dummy.m_21051_(Attributes.f_22276_).m_22100_(playerMaxHealth);
        
        playerHealthStorage.put(playerId, playerHealth);
        // The player keeps his base value: his modifiers (a health boost, say) come back with him
        // and would be counted twice in a base set from the whole maximum.
        playerMaxHealthStorage.put(playerId, (float) player.m_21051_(Attributes.f_22276_).m_22115_());

        for (EquipmentSlot slot : EquipmentSlot.values()) {
            // Each EquipmentSlot value is mirrored, each stack passed through m_41777_ first.
            dummy.m_8061_(slot, player.m_6844_(slot).m_41777_());
        }

        // This snapshot, not the dummy's equipment, is what drops when the dummy dies and what is
        // put back on login.
        List<ItemStack> inventoryCopy = new ArrayList<>();
        for (ItemStack stack : player.m_150109_().f_35974_) {
            inventoryCopy.add(stack.m_41777_());
        }
        storedInventories.put(playerId, inventoryCopy);

        level.m_7967_(dummy);
        playerDummies.put(playerId, dummy);
        // 15000 ms is 15 s; onServerTick compares this value with the current time.
        dummyExpiry.put(playerId, System.currentTimeMillis() + 15000);

        // The chunk under the dummy gets m_8602_ with true and is remembered, so
        // removeAllDummysFor can pass false later.
        ChunkPos chunkPos = new ChunkPos(dummy.m_20183_());
        level.m_8602_(chunkPos.f_45578_, chunkPos.f_45579_, true);
        forcedChunks.put(playerId, chunkPos);

        log("Dummy für Spieler " + player.m_7755_().getString() + " gespawnt (15s). Leben: " + playerHealth + "/" + playerMaxHealth);

        // The skin packet goes out only when the profile holds a non-empty "textures" property,
        // and it is addressed by the dummy's entity UUID to all players.
        if (dummyProfile.getProperties().containsKey("textures") && !dummyProfile.getProperties().get("textures").isEmpty()) {
            DummySkinSyncPacket pkt = new DummySkinSyncPacket(dummy.m_20148_(), dummyProfile);
            // Verteile an alle Spieler
            ModNetworking.CHANNEL.send(PacketDistributor.ALL.noArg(), pkt);
        }
    }

    /**
     * Health is chosen by case: a living tracked dummy hands back its health; else, if at least
     * 15000 ms passed since logout, stored values are used; else the dummies are only removed.
     * Every branch calls removeAllDummysFor. After that the inventory is wiped when the owner is
     * marked, otherwise refilled from the logout snapshot.
     */
    @SubscribeEvent
    public static void onPlayerLogin(PlayerEvent.PlayerLoggedInEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;

        UUID playerId = player.m_20148_();
        
        // Removed on each login, so an old logout time cannot count for a later session.
        Long logoutTime = logoutTimes.remove(playerId);
        

        DummyEntity dummy = playerDummies.get(playerId);
        boolean wasDummyAlive = false;
        float restoredHealth = 0f;

        if (dummy != null && dummy.m_6084_()) {
            float dummyHealth = dummy.m_21223_();
            float dummyMaxHealth = dummy.m_21233_();
            
            player.m_21051_(Attributes.f_22276_).m_22100_(playerMaxHealthStorage.get(playerId));
            // Health is capped by the dummy's maximum: a dummy at 12.5 of 20 gives 12.5, one at 25
            // of 20 gives 20.
            player.m_21153_(Math.min(dummyHealth, dummyMaxHealth));
            
            restoredHealth = dummyHealth;
            wasDummyAlive = true;
            
            log("Spieler " + player.m_7755_().getString() + " hat Leben vom Dummy zurückerhalten: " + dummyHealth + "/" + dummyMaxHealth + " HP");
            
            // Runs only after the dummy's values are read, since it drops the map entry and the
            // health storage.
            removeAllDummysFor(playerId);
        } else if (logoutTime != null && (System.currentTimeMillis() - logoutTime) >= 15000) {

            // Reached with no living dummy and at least 15000 ms since logout, for example after
            // onServerTick ended the dummy at 8 HP and stored that; a login after 40 s then gets 8
            // HP back.
            Float storedHealth = playerHealthStorage.get(playerId);
            Float storedMaxHealth = playerMaxHealthStorage.get(playerId);
            
            if (storedHealth != null && storedMaxHealth != null) {
                player.m_21051_(Attributes.f_22276_).m_22100_(storedMaxHealth);
                player.m_21153_(Math.min(storedHealth, storedMaxHealth));
                restoredHealth = storedHealth;
                log("Spieler " + player.m_7755_().getString() + " hat gespeicherte Leben wiederhergestellt: " + storedHealth + "/" + storedMaxHealth + " HP");
            }
            
            playerHealthStorage.remove(playerId);
            playerMaxHealthStorage.remove(playerId);
            
            removeAllDummysFor(playerId);
            log("Dummy von Spieler " + player.m_7755_().getString() + " wurde beim Login entfernt (Timeout abgelaufen).");
        } else {

            // Reached with no living dummy and either no logout time on record or under 15000 ms
            // since logout.
            removeAllDummysFor(playerId);
            log("Dummy von Spieler " + player.m_7755_().getString() + " beim Login entfernt.");
            

            Float storedHealth = playerHealthStorage.remove(playerId);
            Float storedMaxHealth = playerMaxHealthStorage.remove(playerId);
            if (storedHealth != null && storedMaxHealth != null) {
                player.m_21051_(Attributes.f_22276_).m_22100_(storedMaxHealth);
                player.m_21153_(Math.min(storedHealth, storedMaxHealth));
                restoredHealth = storedHealth;
            }
        }
        

        // The mark is taken out and the file rewritten straight away, so the wipe happens on one
        // login only; the snapshot is dropped so it cannot refill the wiped inventory.
        if (playersToClearOnLogin.contains(playerId)) {
            player.m_150109_().m_6211_();
            storedInventories.remove(playerId);
            playersToClearOnLogin.remove(playerId);
            saveClearOnLogin();

            // The defeat message goes out only when no living dummy was found, but the wipe above
            // runs in either case.
            if (!wasDummyAlive) {
                player.m_213846_(HeartsMod.createKriegerTag().m_7220_(Component.m_237115_("heartsmod.message.dummy_defeated").m_130938_(s -> s.m_178520_(0xFF5555))));
            }
        } else {
            List<ItemStack> saved = storedInventories.get(playerId);
            if (saved != null) {
                // Copies back index by index up to the shorter of the two lists; slots past the
                // snapshot keep their contents.
                for (int i = 0; i < saved.size() && i < player.m_150109_().f_35974_.size(); i++) {
                    player.m_150109_().f_35974_.set(i, saved.get(i).m_41777_());
                }
                storedInventories.remove(playerId);
            }
        }

        // Cleared again here, whichever branch ran above.
        playerHealthStorage.remove(playerId);
        playerMaxHealthStorage.remove(playerId);
    }

    /**
     * Any damage event on a tracked dummy pushes its expiry to 15000 ms from now, so a dummy that
     * keeps taking hits does not time out. The owner is found by comparing references across
     * playerDummies.
     */
    @SubscribeEvent
    public static void onDummyAttacked(LivingDamageEvent event) {
        if (!(event.getEntity() instanceof DummyEntity dummy)) return;
        if (!playerDummies.containsValue(dummy)) return;

        UUID playerId = playerDummies.entrySet().stream()
            .filter(e -> e.getValue() == dummy)
            .map(Map.Entry::getKey)
            .findFirst().orElse(null);
        if (playerId != null) {
            dummyExpiry.put(playerId, System.currentTimeMillis() + 15000);
        }
    }

    @SubscribeEvent
    public static void onDummyDeath(LivingDeathEvent event) {
        // The owner is found by comparing entity UUIDs; a dummy that is not in playerDummies
        // triggers nothing.
        if (!(event.getEntity() instanceof DummyEntity dummy)) return;
        UUID ownerId = null;
        for (Map.Entry<UUID, DummyEntity> entry : playerDummies.entrySet()) {
            if (entry.getValue().m_20148_().equals(dummy.m_20148_())) {
                ownerId = entry.getKey();
                break;
            }
        }
        if (ownerId == null) return;


        playerHealthStorage.put(ownerId, 0f);
        playerMaxHealthStorage.put(ownerId, dummy.m_21233_());

        ServerLevel world = (ServerLevel) dummy.m_9236_();
        // owner is null whenever the owner is not online.
        ServerPlayer owner = world.m_7654_().m_6846_().m_11259_(ownerId);

        // A killer name is used only when the source's m_7639_ is a ServerPlayer; otherwise the
        // name stays "Unbekannt" and WebhookLogger is not called.
        Entity killerEntity = event.getSource().m_7639_();
        ServerPlayer killerPlayer = null;
        String killerName = "Unbekannt";
        if (killerEntity instanceof ServerPlayer) {
            killerPlayer = (ServerPlayer) killerEntity;
            killerName = killerPlayer.m_7755_().getString();
        }

        killedDummies.add(ownerId);
        // Marked and written to disk, so the wipe on next login still happens after a restart.
        playersToClearOnLogin.add(ownerId);
        saveClearOnLogin();

        // Each non-empty stack of the logout snapshot is passed through m_5552_ on the dummy; the
        // snapshot is then replaced by an empty list.
        List<ItemStack> inv = storedInventories.get(ownerId);
        if (inv != null) {
            for (ItemStack item : inv) {
                if (!item.m_41619_()) {
                    dummy.m_5552_(item.m_41777_(), 0.0f);
                }
            }
        }
        storedInventories.put(ownerId, new ArrayList<>());

        // An owner who is online has their current inventory cleared as well.
        if (owner != null) {
            owner.m_150109_().m_6211_();
        }

        // Example: no entry counts as 3 and becomes 2; 0 becomes -1, which makes onPlayerLogout
        // skip any later dummy; -1 stays -1.
        int livesBefore = HeartsMod.playerLives.getOrDefault(ownerId, 3);
        int livesAfter = livesBefore > -1 ? livesBefore - 1 : -1;
        HeartsMod.playerLives.put(ownerId, livesAfter);
        HeartsMod.savePlayerLives();

        // Falls back to the dummy's profile name, then to "unknown".
        String ownerName = owner != null ? owner.m_7755_().getString() : (dummy.getProfile() != null ? dummy.getProfile().getName() : "unknown");
        log("Dummy von " + ownerName + " wurde von " + killerName + " getötet.");

        if (killerPlayer != null) WebhookLogger.logDummyKilled(owner, killerPlayer);

        Component msg = HeartsMod.createKriegerTag()
                .m_7220_(Component.m_237110_("heartsmod.message.dummy_killed",
                        Component.m_237113_(ownerName).m_130940_(ChatFormatting.RED),
                        killerPlayer != null ? killerPlayer.m_7755_().m_6881_().m_130940_(ChatFormatting.GREEN) : Component.m_237113_(killerName).m_130940_(ChatFormatting.GRAY)
                ));

        for (ServerPlayer p : ServerLifecycleHooks.getCurrentServer().m_6846_().m_11314_()) {
            p.m_213846_(msg);
        }
        // Cleanup runs last, after the dummy was used for the drops and the owner name.
        removeAllDummysFor(ownerId);
    }

    /**
     * Acts only in the END phase. It loops over a copy of dummyExpiry because removeAllDummysFor
     * removes entries during the loop, and changing a HashMap while iterating it would throw
     * ConcurrentModificationException.
     */
    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;

        long now = System.currentTimeMillis();
        for (Map.Entry<UUID, Long> entry : new HashMap<>(dummyExpiry).entrySet()) {
            UUID playerId = entry.getKey();
            long expiry = entry.getValue();

            // Strictly earlier than now: an expiry equal to now waits one more tick.
            if (expiry < now) {


                // Liveness and base max health are read first, since the cleanup drops the map
                // entry and the storage.
                DummyEntity dummy = playerDummies.get(playerId);
                boolean alive = dummy != null && dummy.m_6084_();
                Float baseMaxHealth = playerMaxHealthStorage.get(playerId);
                // The cleanup also clears the health storage, so the health is stored after it.
                removeAllDummysFor(playerId);
                // Only a living dummy leaves stored health behind; a dead or missing one leaves
                // none.
                if (alive) {
                    playerHealthStorage.put(playerId, dummy.m_21223_());
                    playerMaxHealthStorage.put(playerId, baseMaxHealth);
                }
                log("Dummy von Spieler " + playerId + " nach 15s despawned. Leben gespeichert.");
            } else {
                DummyEntity dummy = playerDummies.get(playerId);
                if (dummy != null && dummy.m_6084_()) {
                    dummy.m_20095_();

                    // Whole seconds left, rounded down: 14999 ms shows 14s, 999 ms shows 0s.
                    long remaining = (expiry - now) / 1000;
                    dummy.m_6593_(Component.m_237113_(remaining + "s"));
                    dummy.m_20340_(true);

                    // Dummy zum nächsten Spieler ausrichten
                    Player nearestPlayer = dummy.m_9236_().m_45930_(dummy, 16);
                    if (nearestPlayer != null) {
                        double dx = nearestPlayer.m_20185_() - dummy.m_20185_();
                        double dz = nearestPlayer.m_20189_() - dummy.m_20189_();
                        double dy = nearestPlayer.m_20188_() - dummy.m_20188_();
                        double distance = Math.sqrt(dx * dx + dz * dz);

                        // atan2 gives the angle from +X toward +Z; subtracting 90 matches
                        // Minecraft yaw, where 0 faces +Z. Example: dx 0, dz 5 gives 90 − 90 = 0.
                        float yaw = (float) (Math.atan2(dz, dx) * (180 / Math.PI)) - 90.0f;
                        // Negated so a higher player gives a negative pitch: dy 1 at horizontal
                        // distance 1 gives −45.
                        float pitch = (float) -(Math.atan2(dy, distance) * (180 / Math.PI));
                        dummy.m_146922_(yaw);
                        dummy.m_146926_(pitch);
                        dummy.f_20885_ = yaw;
                        dummy.f_20883_ = yaw;
                    }
                }
            }
        }
    }
}
