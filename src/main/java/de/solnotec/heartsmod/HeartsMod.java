/*
 * Runs a lives-and-combat system for a Forge server: each player has a life count, 3 when unknown,
 * kept in a static map and written to playerLives.json after changes. Player-on-player damage
 * outside duels puts both players into a combat record whose end is scheduled from the health they
 * have lost. While in combat, a death costs a life unless a lifesaver curio is found, logging out
 * costs a life, and two right-click handlers cap uses of counted items. Event handlers and the
 * single scheduler thread share the combat records, counters and lives map, and the scheduler
 * hands each combat end back to the server thread. Lives are loaded at server start, before
 * players join, and saved again at server stop.
 */
package de.solnotec.heartsmod;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import de.solnotec.heartsmod.client.VideoOverlay;
import de.solnotec.heartsmod.client.renderer.DummyRenderer;
import de.solnotec.heartsmod.combat.CombatInventorySaver;
import de.solnotec.heartsmod.config.KriegerModConfig;
import de.solnotec.heartsmod.duel.DuelCommand;
import de.solnotec.heartsmod.duel.DuelManager;
import de.solnotec.heartsmod.dummyhandler.DummyHandler;
import de.solnotec.heartsmod.gloweffect.GlowEffectHandler;
import de.solnotec.heartsmod.init.ModEffects;
import de.solnotec.heartsmod.init.ModEntities;
import de.solnotec.heartsmod.logger.PublicWebhookLogger;
import de.solnotec.heartsmod.logger.WebhookLogger;
import de.solnotec.heartsmod.network.ModNetworking;
import de.solnotec.heartsmod.network.SyncLivesPacket;
import de.solnotec.heartsmod.spielzeit.SpielzeitCommand;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import net.minecraft.ChatFormatting;
import net.minecraft.client.renderer.entity.EntityRenderers;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.server.ServerStartingEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.InterModComms;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.InterModEnqueueEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;
import net.minecraftforge.server.ServerLifecycleHooks;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.api.SlotTypeMessage;

@Mod("heartsmod")
public class HeartsMod {

    /**
     * Lives per player UUID. Every reader here treats a missing entry as 3 through getOrDefault,
     * and handleDeath and onPlayerJoin store that 3 explicitly. savePlayerLives writes the whole
     * map to livesFilePath.
     */
    public static final HashMap<UUID, Integer> playerLives = new HashMap<>();
    /**
     * Holds the same mod event bus the constructor fetches.
     */
    public static final IEventBus EVENT_BUS;

    static {
        EVENT_BUS = FMLJavaModLoadingContext.get().getModEventBus();
    }

    /**
     * Deferred register for the sound events below; it only takes effect once the constructor
     * registers it on the mod bus.
     */
    public static final DeferredRegister<SoundEvent> SOUNDS =
            DeferredRegister.create(ForgeRegistries.SOUND_EVENTS, "heartsmod");

    /**
     * Each registration name matches the path of the ResourceLocation it builds, and all three
     * sounds use the mod id namespace.
     */
    public static final RegistryObject<SoundEvent> ANIMATION_SOUND =
            SOUNDS.register("animation_sound", () ->
                    SoundEvent.m_262824_(new ResourceLocation("heartsmod", "animation_sound")));
    public static final RegistryObject<SoundEvent> EVENT_MUSIC =
            SOUNDS.register("eventmusic", () ->
                    SoundEvent.m_262824_(new ResourceLocation("heartsmod", "eventmusic")));
    public static final RegistryObject<SoundEvent> EVENT_MUSIC_2 =
            SOUNDS.register("eventmusic2", () ->
                    SoundEvent.m_262824_(new ResourceLocation("heartsmod", "eventmusic2")));

    private static final Logger LOGGER = LogManager.getLogger("KriegerMod");
    /**
     * Duel pairs stored in both directions: startDuel puts A to B and B to A, so a lookup from
     * either side finds the opponent.
     */
    public static final Map<UUID, UUID> activeDuels = new HashMap<>();

    //Combatlog
    private final Map<UUID, Integer> combatRemainingTimes = new ConcurrentHashMap<>();
    private static final int MAX_ENDER_PEARLS = 31;
    /**
     * Pearl uses per player during the current combat. endCombatMode clears it, so the cap applies
     * per combat, not per session.
     */
    private final Map<UUID, Integer> enderPearlsThrown = new ConcurrentHashMap<>();
    /**
     * Cobweb placements per player during the current combat; endCombatMode clears it together
     * with the pearl count.
     */
    private final Map<UUID, Integer> cobwebsPlaced = new HashMap<>();
    public static Set<UUID> bannedOnLogout = new HashSet<>();
    private final Map<UUID, ScheduledFuture<?>> combatEndTasks = new ConcurrentHashMap<>();
    public static final String MOD_ID = "heartsmod";
    /**
     * Players who logged out while holding a combat record. onPlayerLogin consumes the entry on
     * their next join, shows the notice and drops the record.
     */
    public static final Set<UUID> loggedOutDuringCombat = new HashSet<>();
    /**
     * Holds at most one CombatInfo per player. A record exists from the first hit until
     * endCombatMode or a combat-logout rejoin removes it. onPlayerLogout and onPlayerTick treat
     * its presence as being in combat.
     */
    public static final ConcurrentHashMap<UUID, CombatInfo> combatStatus = new ConcurrentHashMap<>();
    /**
     * Pretty-printing writes one UUID entry per line in the lives file.
     */
    private static final Gson gson = new GsonBuilder().setPrettyPrinting().create();
    /**
     * One thread runs every combat end task, so end tasks fire one after another. It is a daemon
     * thread, so it never keeps the process alive after the server has stopped.
     */
    private static final ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(1, runnable -> {
        Thread thread = new Thread(runnable, "KriegerMod-CombatEnd");
        thread.setDaemon(true);
        return thread;
    });
    /**
     * Relative path, so the file is resolved against the server's working directory; the .broken
     * copy made in loadPlayerLives sits beside it.
     */
    private static final Path livesFilePath = Paths.get("playerLives.json");
    public static final String VERSION = "0.0.8";
    public static final String VERSION_URL = "http://203.0.113.10/minecraftmods/heartsmod/version.php";

    /**
     * Entities, the attribute listener, effects, the client setup listener and sounds are attached
     * to the mod bus before the loader fires those events. Networking, items and config register
     * directly. register(this) then subscribes the instance handlers below to game events.
     */
    public HeartsMod() {
        final IEventBus bus = FMLJavaModLoadingContext.get().getModEventBus();
        ModEntities.ENTITIES.register(bus);
        bus.addListener(ModEntities::registerEntityAttributes);
        ModEffects.register(bus);

        bus.addListener(this::onClientSetup);

        SOUNDS.register(bus);

        ModNetworking.register();
        ModItems.register();
        KriegerModConfig.register();

        MinecraftForge.EVENT_BUS.register(this);
        bus.addListener(this::enqueueIMC);
    }

    @SubscribeEvent
    public void onServerStarting(ServerStartingEvent event) {
        LOGGER.info("[KriegerMod] by ExampleDev and SampleDev has been loaded!");

        PublicWebhookLogger.logServerStartInfo();
        WebhookLogger.logServerStart(event.getServer());
        VersionChecker.checkVersion();
        loadPlayerLives();
    }

    @SubscribeEvent
    public void onServerStopping(ServerStoppingEvent event) {
        LOGGER.info("[KriegerMod] playerLives has been saved.");
        savePlayerLives();
        // Pending combat end tasks do not fire after the stop.
        combatStatus.values().forEach(CombatInfo::cancelCombatEndTask);
    }

    /**
     * Mod-bus client setup: hands the registered animation sound to VideoOverlay and binds
     * DummyRenderer as the renderer factory for the DUMMY entity type. ANIMATION_SOUND.get()
     * resolves here because the sound register was attached in the constructor.
     */
    private void onClientSetup(final FMLClientSetupEvent event) {
        VideoOverlay.init(ANIMATION_SOUND.get());
        EntityRenderers.m_174036_(ModEntities.DUMMY.get(), DummyRenderer::new);
    }

    @SubscribeEvent
    public static void onEntityAttributeCreation(EntityAttributeCreationEvent event) {
        // Builds DUMMY's attributes from the Zombie builder, so no separate attribute table is
        // kept for it.
        event.put(ModEntities.DUMMY.get(), Zombie.m_34328_().m_22265_());
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public void onPlayerThrowEnderPearl(PlayerInteractEvent.RightClickItem event) {
        if (event.getLevel().m_5776_()) return;

        if (event.getItemStack().m_41720_() != Items.f_42584_) return;
        if (!KriegerModConfig.ENDER_PEARL_LIMIT_ENABLED.get()) return;

        Player player = event.getEntity();
        UUID playerId = player.m_20148_();

        CombatInfo info = combatStatus.get(playerId);
        // Players without a record, or whose record exists but has not started, are not limited.
        if (info == null || !info.isCombatStarted()) {
            return;
        }
        int thrownCount = enderPearlsThrown.getOrDefault(playerId, 0);
        int maxPearls = KriegerModConfig.MAX_ENDER_PEARLS.get();

        // At the cap, the click is cancelled with FAIL and the red message names the limit. The
        // counter is not incremented, so it stays at maxPearls.
        if (thrownCount >= maxPearls) {
            event.setCanceled(true);
            event.setCancellationResult(InteractionResult.FAIL);
            if (player instanceof ServerPlayer) {
                player.f_36096_.m_150429_();
                player.m_36335_().m_41524_(Items.f_42584_, 10);
            }

            player.m_213846_(createKriegerTag()
                    .m_7220_(Component.m_237110_("heartsmod.message.enderpearl_limit", maxPearls)
                            .m_130940_(ChatFormatting.RED)));
            return;
        }
        // The count is raised before the throw goes ahead, so remaining is taken from the new
        // count: a stored 1 of 3 becomes 2 and reports 1 left.
        enderPearlsThrown.put(playerId, thrownCount + 1);
        int remaining = maxPearls - (thrownCount + 1);
        if (remaining >= 0) {
            player.m_213846_(createKriegerTag()
                    .m_7220_(Component.m_237110_("heartsmod.message.enderpearl_remaining", remaining)
                            .m_130948_(Style.f_131099_.m_178520_(0xFFA500))));
        }
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public void onPlayerPlaceCobweb(PlayerInteractEvent.RightClickBlock event) {
        if (event.getLevel().m_5776_()) return;

        if (event.getItemStack().m_41720_() != Blocks.f_50033_.m_5456_()) return;
        if (!KriegerModConfig.COBWEB_LIMIT_ENABLED.get()) return;

        Player player = event.getEntity();
        UUID playerId = player.m_20148_();

        CombatInfo info = combatStatus.get(playerId);
        if (info == null || !info.isCombatStarted()) {
            return;
        }
        // The cobweb counter is a plain HashMap while the pearl counter is concurrent; both are
        // only touched on the server thread, where the combat end tasks hand endCombatMode.
        int placedCount = cobwebsPlaced.getOrDefault(playerId, 0);
        int maxCobwebs = KriegerModConfig.MAX_COBWEBS.get();

        if (placedCount >= maxCobwebs) {
            event.setCanceled(true);
            event.setCancellationResult(InteractionResult.FAIL);

            if (player instanceof ServerPlayer) {
                player.f_36096_.m_150429_();
                player.m_36335_().m_41524_(Blocks.f_50033_.m_5456_(), 10);
            }

            player.m_213846_(createKriegerTag()
                    .m_7220_(Component.m_237110_("heartsmod.message.cobweb_limit", maxCobwebs)
                            .m_130940_(ChatFormatting.RED)));
            return;
        }
        cobwebsPlaced.put(playerId, placedCount + 1);
        int remaining = maxCobwebs - (placedCount + 1);
        if (remaining >= 0) {
            player.m_213846_(createKriegerTag()
                    .m_7220_(Component.m_237110_("heartsmod.message.cobweb_remaining", remaining)
                            .m_130948_(Style.f_131099_.m_178520_(0xFFA500))));
        }
    }

    @SubscribeEvent
    public void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END || !(event.player instanceof ServerPlayer player)) return;

        UUID playerId = player.m_20148_();

        if (!combatStatus.containsKey(playerId)) return;

        int maxEnderPearls = KriegerModConfig.MAX_ENDER_PEARLS.get();
        if (enderPearlsThrown.getOrDefault(playerId, 0) > maxEnderPearls) {
            enderPearlsThrown.put(playerId, maxEnderPearls);
        }

        int maxCobwebs = KriegerModConfig.MAX_COBWEBS.get();
        if (cobwebsPlaced.getOrDefault(playerId, 0) > maxCobwebs) {
            cobwebsPlaced.put(playerId, maxCobwebs);
        }

        CombatInfo info = combatStatus.get(playerId);
        if (info == null) return;

        // combatEndTimeMillis stays 0 until resetCombatEndTask schedules an end, so a record
        // without a scheduled end shows nothing.
        if (info.combatEndTimeMillis > 0) {
            long millisLeft = info.combatEndTimeMillis - System.currentTimeMillis();
            // Integer division truncates: 4,500 ms left shows 4 s, and 999 ms shows 0 s while the
            // message is still displayed.
            int seconds = Math.max(0, (int)(millisLeft / 1000));

            if (millisLeft > 0) {
                Component actionBarMsg = Component.m_237113_("\u00a7cIn Combat! \u00a77(" + seconds + " s)");
                player.m_5661_(actionBarMsg, true);
            } else {
                // Once the end time has passed but the server thread has not yet run
                // endCombatMode, the bar is overwritten with an empty component each tick.
                player.m_5661_(Component.m_237119_(), true); // Clear
            }
        }
    }

    /**
     * Asks the curios mod for a slot type named lifesaver with one slot; handleDeath looks for the
     * lifesaver item among the player's curios.
     */
    private void enqueueIMC(final InterModEnqueueEvent event) {
        InterModComms.sendTo("curios", "register_type",
                () -> new SlotTypeMessage.Builder("lifesaver").size(1).build());
    }

    // Registered with each new dispatcher, so the commands also come back after a data pack reload.
    @SubscribeEvent
    public void registerCommands(RegisterCommandsEvent event) {
        PlayerLivesCommand.registerCommands(event.getDispatcher());
        RestorePlayerCommand.registerCommands(event.getDispatcher());
        DuelCommand.register(event.getDispatcher());
        GlowEffectHandler.register(event.getDispatcher());
        SpielzeitCommand.register(event.getDispatcher());
    }


    /**
     * Computes the combat length from the share of health lost, from 30 s at full health up to 320
     * s at none. Example: 10 of 20 health gives a ratio of 0.5, so 30 + round(290 × 0.5) = 175 s.
     * The record's end task is rescheduled with the same formula, and the action bar shows the
     * length at once instead of waiting for the next tick. Offline players are skipped.
     */
    private void startCombatCountdown(UUID playerId) {
        ServerPlayer player = getPlayerByUUID(playerId);
        if (player == null) return;

        float currentHealth = player.m_21223_();
        float maxHealth = player.m_21233_();

        int baseTime = 30;
        int maxTime = 320;
        float lostHealthRatio = 1.0f - (currentHealth / maxHealth);
        int newTime = baseTime + Math.round((maxTime - baseTime) * lostHealthRatio);

        combatRemainingTimes.put(playerId, newTime);
        CombatInfo info = combatStatus.get(playerId);
        if (info != null) {
            info.resetCombatEndTask(playerId, this);
        }
        player.m_5661_(Component.m_237113_("\u00a7cIn Combat! \u00a77(" + newTime + " s)"), true);
    }




    /**
     * Stores the pair in both directions so isInDuel works for either player. A player who is
     * already paired gets the new opponent, and the old opponent's entry is left as it was.
     */
    public static void startDuel(Player player1, Player player2) {
        activeDuels.put(player1.m_20148_(), player2.m_20148_());
        activeDuels.put(player2.m_20148_(), player1.m_20148_());
    }

    public static void endDuel(Player player1, Player player2) {
        activeDuels.remove(player1.m_20148_());
        activeDuels.remove(player2.m_20148_());
    }


    public static boolean isInDuel(Player player) {
        return activeDuels.containsKey(player.m_20148_());
    }

    /**
     * Checks only p1's entry; because startDuel writes both directions, that matches p2's entry
     * for pairs made there.
     */
    public static boolean areInDuelWithEachOther(Player p1, Player p2) {
        UUID opponent = activeDuels.get(p1.m_20148_());
        return opponent != null && opponent.equals(p2.m_20148_());
    }

    @SubscribeEvent
    public void clientSetup(FMLClientSetupEvent event) {
    }

    /**
     * Unknown players read as 3 without an entry being stored.
     */
    public static int getPlayerLives(UUID playerId) {
        return playerLives.getOrDefault(playerId, 3);
    }

    /**
     * Stores the count in memory, with no savePlayerLives call here. For an online player it reads
     * the stored value back and syncs it to that client with SyncLivesPacket. A null serverPlayer
     * updates the map without sending anything.
     */
    public static void setPlayerLives(UUID playerId, int lives, ServerPlayer serverPlayer) {
        playerLives.put(playerId, lives);

        if (serverPlayer != null) {
            int remainingLives = playerLives.getOrDefault(playerId, 3);
            ModNetworking.CHANNEL.send(
                    PacketDistributor.PLAYER.with(() -> serverPlayer),
                    new SyncLivesPacket(remainingLives)
            );
        }
    }


    /**
     * Builds a fresh white-bracketed tag with the name in 0x55FFFF and a trailing space, so
     * callers append message text straight after it. A new component is made on each call, so
     * appending to one never alters another message.
     */
    public static MutableComponent createKriegerTag() {
        return Component.m_237113_("[")
                .m_130948_(Style.f_131099_.m_178520_(0xFFFFFF))
                .m_7220_(Component.m_237113_("Krieger")
                        .m_130948_(Style.f_131099_.m_178520_(0x55FFFF)))
                .m_7220_(Component.m_237113_("]")
                        .m_130948_(Style.f_131099_.m_178520_(0xFFFFFF)))
                .m_7220_(Component.m_237113_(" "));
    }

    @SubscribeEvent
    public void onPlayerDamaged(LivingDamageEvent event) {
        if (!(event.getEntity() instanceof Player victim)) return;

        Entity src = event.getSource().m_7639_();
        Player attacker = null;

        if (src instanceof Player pl) {
            attacker = pl;
        } else if (src instanceof Projectile proj
                && proj.m_19749_() instanceof Player pl) {
            attacker = pl;
        } else {
            return;
        }


        if (!(victim instanceof ServerPlayer serverVictim) || !(attacker instanceof ServerPlayer serverAttacker)) {
            return;
        }

        DuelManager duelManager = DuelManager.getInstance();
        UUID victimId = serverVictim.m_20148_();
        UUID attackerId = serverAttacker.m_20148_();

        boolean victimInDuel = duelManager.isInDuel(serverVictim);
        boolean attackerInDuel = duelManager.isInDuel(serverAttacker);

        // Checked from the attacker's side first: a duelling player hitting anyone but their
        // partner is stopped.
        if (attackerInDuel && !duelManager.isDuelPair(serverAttacker, serverVictim)) {
            event.setCanceled(true);
            serverAttacker.m_213846_(createKriegerTag()
                    .m_7220_(Component.m_237115_("heartsmod.message.duel_cannot_attack")
                            .m_130938_(style -> style.m_178520_(0xFF5555))));
            return;
        }


        // Then from the victim's side, so outsiders cannot hit into a duel.
        if (victimInDuel && !duelManager.isDuelPair(serverVictim, serverAttacker)) {
            event.setCanceled(true);
            serverAttacker.m_213846_(createKriegerTag()
                    .m_7220_(Component.m_237115_("heartsmod.message.duel_cannot_attack")
                            .m_130938_(style -> style.m_178520_(0xFF5555))));
            return;
        }


        // Only when neither side is in a duel does combat start or refresh for both. The victim's
        // record is then set to name this attacker, because putIfAbsent in activateCombatMode
        // keeps an older attacker id on an existing record.
        if (!victimInDuel && !attackerInDuel) {
            activateCombatMode(victimId, attackerId);
            CombatInfo combatInfo = combatStatus.get(victimId);
            if (combatInfo != null) {
                combatInfo.lastAttackerId = attackerId;
            } else {
                combatStatus.put(victimId, new CombatInfo(attackerId));
            }

        }
    }

    /**
     * Creates a record for each side if missing, each naming the other as attacker. For each side
     * whose combat has not started and who is online, it sends the start message naming the other
     * player, marks the record started and starts the countdown. Finally both end tasks are reset,
     * so a hit on players already in combat can push their end later. Example: a first hit on a
     * full-health victim gives 30 s; a later hit at half health gives 175 s from then and replaces
     * the task.
     */
    private void activateCombatMode(UUID victimId, UUID attackerId) {
        combatStatus.putIfAbsent(victimId, new CombatInfo(attackerId));
        combatStatus.putIfAbsent(attackerId, new CombatInfo(victimId));

        CombatInfo attackerCombatInfo = combatStatus.get(attackerId);
        CombatInfo victimCombatInfo = combatStatus.get(victimId);

        if (attackerCombatInfo != null && !attackerCombatInfo.isCombatStarted()) {
            ServerPlayer attacker = getPlayerByUUID(attackerId);
            if (attacker != null) {
                MutableComponent attackerMessage = createKriegerTag()
                        .m_7220_(Component.m_237110_("heartsmod.message.attacker_combat",
                                getPlayerByUUID(victimId).m_7755_().m_6881_().m_130940_(ChatFormatting.RED)));
                attacker.m_213846_(attackerMessage);

                attackerCombatInfo.setCombatStarted(true);
                startCombatCountdown(attackerId);
            }
        }

        if (victimCombatInfo != null && !victimCombatInfo.isCombatStarted()) {
            ServerPlayer victim = getPlayerByUUID(victimId);
            if (victim != null) {
                MutableComponent victimMessage = createKriegerTag()
                        .m_7220_(Component.m_237110_("heartsmod.message.victim_combat",
                                getPlayerByUUID(attackerId).m_7755_().m_6881_().m_130940_(ChatFormatting.GOLD)));
                victim.m_213846_(victimMessage);

                victimCombatInfo.setCombatStarted(true);
                startCombatCountdown(victimId);
            }
        }

        resetCombatTimer(victimId, attackerId);

    }

    /**
     * Reschedules the end of each record that exists from that player's current health.
     * resetCombatEndTask ignores a result that would end sooner, so a hit never shortens combat.
     */
    private void resetCombatTimer(UUID victimId, UUID attackerId) {
        CombatInfo victimCombatInfo = combatStatus.get(victimId);
        CombatInfo attackerCombatInfo = combatStatus.get(attackerId);
        if (victimCombatInfo != null) {
            calculateCombatTime(victimId);
            victimCombatInfo.resetCombatEndTask(victimId, this);
        }
        if (attackerCombatInfo != null) {
            calculateCombatTime(attackerId);
            attackerCombatInfo.resetCombatEndTask(attackerId, this);
        }
    }

    /**
     * Uses the same formula as startCombatCountdown and resetCombatEndTask; an offline player gets
     * 30. Example: 5 of 20 health gives a ratio of 0.75, so 30 + round(217.5) = 248 s.
     */
    private int calculateCombatTime(UUID playerId) {
        ServerPlayer player = getPlayerByUUID(playerId);
        if (player == null) return 30; // Fallback-Wert

        float currentHealth = player.m_21223_();
        float maxHealth = player.m_21233_();

        int baseTime = 30;
        int maxTime = 320;
        float lostHealthRatio = 1.0f - (currentHealth / maxHealth);

        return baseTime + Math.round((maxTime - baseTime) * lostHealthRatio);
    }



    @SubscribeEvent
    public void onPlayerDeath(LivingDeathEvent event) {
        if (!(event.getEntity() instanceof Player player)) return;

        UUID playerId = player.m_20148_();

        UUID killerId = null;
        if (combatStatus.containsKey(playerId)) {
            killerId = combatStatus.get(playerId).getLastAttackerId();
        }

        if (DuelManager.getInstance().isInDuel((ServerPlayer) player)) {
            UUID opponentId = DuelManager.getInstance().getOpponentId(playerId);
            if (opponentId != null) {
                ServerPlayer opponent = getPlayerByUUID(opponentId);
                if (opponent != null) {
                    DuelManager.getInstance().endDuel((ServerPlayer) player, opponent);
                }
            }
        }

        ServerPlayer killer = (killerId != null) ? getPlayerByUUID(killerId) : null;

        handleDeath(player, killer);

        if (player instanceof ServerPlayer serverPlayer) {
            int remainingLives = playerLives.getOrDefault(playerId, 3);
            ModNetworking.CHANNEL.send(PacketDistributor.PLAYER.with(() -> serverPlayer),
                    new SyncLivesPacket(remainingLives));
        }
    }

    /**
     * Only a death during a started combat changes lives; any other death leaves the count alone
     * and sends nothing. A missing entry is first stored as 3 and saved, so the read below always
     * finds a value.
     */
    private void handleDeath(Player player, Player killer) {
        if (!(player instanceof ServerPlayer serverPlayer)) return;

        UUID playerId = serverPlayer.m_20148_();
        boolean hasLifesaver = CuriosApi.getCuriosHelper().findFirstCurio(serverPlayer, ModItems.LIFESAVER_ITEM.get()).isPresent();

        if (!playerLives.containsKey(playerId)) {
            playerLives.put(playerId, 3);
            savePlayerLives();
        }

        int remainingLives = playerLives.get(playerId);

        // hasCombatEnded is the reverse of combatStarted, so a record that exists but never
        // started does not count as combat.
        boolean isInCombat = combatStatus.containsKey(playerId) && !combatStatus.get(playerId).hasCombatEnded();

        if (isInCombat) {
            UUID attackerId = combatStatus.get(playerId).getLastAttackerId();
            // Prefers the killer passed in and otherwise looks up the record's last attacker
            // online. A null here shows the unknown text in the broadcasts.
            Player lastAttacker = (killer != null) ? killer : (attackerId != null ? getPlayerByUUID(attackerId) : null);

            // Starte das Overlay-Video beim Spieler
            ModNetworking.CHANNEL.send(PacketDistributor.PLAYER.with(() -> serverPlayer), new VideoOverlay.StartVideoPacket());

            // A lifesaver found in the curios slots, with at least one life left, saves the life.
            // The player is told, every online player gets the rescue message and combat ends. No
            // life is taken.
            if (hasLifesaver && remainingLives >= 1) {
                serverPlayer.m_213846_(HeartsMod.createKriegerTag().m_7220_(
                        Component.m_237115_("heartsmod.message.lifesaver_saved").m_130948_(Style.f_131099_.m_178520_(0x55FF55))
                ));

                Component rescueMessage = Component.m_237110_("heartsmod.message.lifesaverkill",
                        serverPlayer.m_7755_().m_6881_().m_130940_(ChatFormatting.RED),
                        (lastAttacker != null ? lastAttacker.m_7755_().m_6881_().m_130940_(ChatFormatting.GREEN) : Component.m_237115_("heartsmod.unknown"))
                );

                for (ServerPlayer onlinePlayer : ServerLifecycleHooks.getCurrentServer().m_6846_().m_11314_()) {
                    onlinePlayer.m_213846_(rescueMessage);
                }

                endCombatMode(playerId, attackerId);
                return;
            }

            // Otherwise one life is taken and saved at once. Example: 3 lives become 2, half the
            // inventory is saved and the kill is announced. 1 life becomes 0: nothing is saved,
            // the final kill is announced to all and the player is kicked.
            int newLives = remainingLives - 1;
            playerLives.put(playerId, newLives);
            savePlayerLives();

            if (newLives >= 1 && serverPlayer != null) {
                CombatInventorySaver.saveHalfInventory(serverPlayer);
            }

            // The webhook loggers get the record's last attacker only if that player is online;
            // the killer argument is not used for them.
            ServerPlayer killerPlayer = (attackerId != null) ? getPlayerByUUID(attackerId) : null;
            WebhookLogger.logLifeLoss(serverPlayer, serverPlayer.m_21225_(), killerPlayer);
            PublicWebhookLogger.logLifeLoss(serverPlayer, serverPlayer.m_21225_(), killerPlayer);

            if (newLives > 0) {
                serverPlayer.m_213846_(HeartsMod.createKriegerTag().m_7220_(
                        Component.m_237115_("heartsmod.message.life_lost")));

                Component killMessage = Component.m_237110_("heartsmod.message.kill",
                        serverPlayer.m_7755_().m_6881_().m_130940_(ChatFormatting.RED),
                        (lastAttacker != null ? lastAttacker.m_7755_().m_6881_().m_130940_(ChatFormatting.GREEN) : Component.m_237115_("heartsmod.unknown"))
                );

                for (ServerPlayer onlinePlayer : ServerLifecycleHooks.getCurrentServer().m_6846_().m_11314_()) {
                    onlinePlayer.m_213846_(killMessage);
                }
            }

            // At 0 or below, every online player sees the final kill and the player is
            // disconnected with the kick message. onPlayerLogin kicks them again on any later
            // join, because their count stays at or below 0.
            if (newLives <= 0) {
                Component finalKillMessage = Component.m_237110_("heartsmod.message.finalkill",
                        serverPlayer.m_7755_().m_6881_().m_130940_(ChatFormatting.RED),
                        (lastAttacker != null ? lastAttacker.m_7755_().m_6881_().m_130940_(ChatFormatting.GREEN) : Component.m_237115_("heartsmod.unknown"))
                );

                for (ServerPlayer onlinePlayer : ServerLifecycleHooks.getCurrentServer().m_6846_().m_11314_()) {
                    onlinePlayer.m_213846_(finalKillMessage);
                }

                MutableComponent kickMessage = HeartsMod.createKriegerTag().m_7220_(Component.m_237115_("heartsmod.message.kick"));
                serverPlayer.f_8906_.m_9942_(kickMessage);
            }

            // Reached on both the kill and the final-kill paths, so the dead player's pearl and
            // cobweb counters and combat record are cleared.
            endCombatMode(playerId, attackerId);
        }
    }



    /**
     * Disconnects the player with the kick message, then sends the final-kill line to every online
     * player, naming the killer or showing the unknown text when killer is null.
     */
    private void kickPlayer(ServerPlayer player, Player killer) {
        MutableComponent kickMessage = HeartsMod.createKriegerTag().m_7220_(Component.m_237115_("heartsmod.message.kick"));
        player.f_8906_.m_9942_(kickMessage);
        Component finalKillMessage = Component.m_237110_("heartsmod.message.finalkill",
                player.m_7755_().m_6881_().m_130940_(ChatFormatting.RED),
                (killer != null ? killer.m_7755_().m_6881_().m_130940_(ChatFormatting.GREEN) : Component.m_237115_("heartsmod.unknown"))
        );

        for (ServerPlayer onlinePlayer : ServerLifecycleHooks.getCurrentServer().m_6846_().m_11314_()) {
            onlinePlayer.m_213846_(finalKillMessage);
        }
    }

    @SubscribeEvent
    public void onPlayerLogin(PlayerEvent.PlayerLoggedInEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer serverPlayer)) return;

        UUID playerId = serverPlayer.m_20148_();
        int remainingLives = playerLives.getOrDefault(playerId, 3);

        if (remainingLives <= 0) {
            MutableComponent kickMessage = HeartsMod.createKriegerTag()
                    .m_7220_(Component.m_237115_("heartsmod.message.kick"));
            DummyHandler.markEliminationKick(playerId);
            serverPlayer.f_8906_.m_9942_(kickMessage);
            return;
        }

        ModNetworking.CHANNEL.send(
                PacketDistributor.PLAYER.with(() -> serverPlayer),
                new SyncLivesPacket(remainingLives)
        );

        if (loggedOutDuringCombat.contains(playerId)) {
            MutableComponent logoutMessage = HeartsMod.createKriegerTag()
                    .m_7220_(
                            Component.m_237115_("heartsmod.message.combat_logout")
                                    .m_130948_(Style.f_131099_.m_178520_(0xFF0000))
                    );
            serverPlayer.m_213846_(logoutMessage);

            CombatInfo combatInfo = combatStatus.get(playerId);
            if (combatInfo != null) {
                combatInfo.cancelCombatEndTask();
                combatStatus.remove(playerId);
            }

            loggedOutDuringCombat.remove(playerId);
            return;
        }
    }

    @SubscribeEvent
    public void onPlayerLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer serverPlayer)) return;

        UUID playerId = serverPlayer.m_20148_();

        if (combatStatus.containsKey(playerId)) {
            loggedOutDuringCombat.add(playerId);

            int remainingLives = playerLives.getOrDefault(playerId, 3);

            if (remainingLives >= 1) {
                int newLives = remainingLives - 1;
                playerLives.put(playerId, newLives);
                savePlayerLives();

                WebhookLogger.logLifeLoss(serverPlayer, serverPlayer.m_21225_(), null);
                PublicWebhookLogger.logLifeLoss(serverPlayer, serverPlayer.m_21225_(), null);
            }
        }
    }


    /**
     * Clears the player's pearl and cobweb counters, marks their record not started, cancels its
     * end task and removes it. handleDeath calls it directly, and each end task calls it through
     * the server thread.
     */
    public void endCombatMode(UUID playerId, UUID attackerId) {
        CombatInfo combatInfo = combatStatus.get(playerId);
        enderPearlsThrown.remove(playerId);
        cobwebsPlaced.remove(playerId);

        if (combatInfo != null) {
            combatInfo.setCombatStarted(false);
            combatInfo.cancelCombatEndTask();
            combatStatus.remove(playerId);
        }

        // The attacker's record is removed only when its combat is no longer marked started; a
        // still active attacker keeps their own timer and pearl count.
        if (attackerId != null) {
            CombatInfo attackerCombatInfo = combatStatus.get(attackerId);
            if (attackerCombatInfo != null && !attackerCombatInfo.isCombatStarted()) {
                enderPearlsThrown.remove(attackerId);
                attackerCombatInfo.cancelCombatEndTask();
                combatStatus.remove(attackerId);
            }
        }
    }

    /**
     * Merges the file into playerLives with putAll, so entries already in memory stay unless the
     * file holds the same UUID. The logged count is the map size after merging, not the number of
     * entries read. The null check covers a file with no JSON content, such as the empty one
     * created below on first start, for which Gson returns null.
     */
    public static void loadPlayerLives() {
        if (Files.exists(livesFilePath)) {
            try (BufferedReader reader = Files.newBufferedReader(livesFilePath)) {
                Map<UUID, Integer> loadedLives = gson.fromJson(reader, new TypeToken<Map<UUID, Integer>>() {
                }.getType());
                if (loadedLives != null) {
                    playerLives.putAll(loadedLives);
                    LOGGER.info("[KriegerMod] Successfully loaded player data for {} players", playerLives.size());
                }
            } catch (IOException | JsonParseException e) {
                LOGGER.error("[KriegerMod] Error loading playerLives!", e);
                // Kept aside, so the next save does not overwrite the lives the file still holds.
                if (livesFilePath.toFile().renameTo(Paths.get("playerLives.json.broken").toFile())) {
                    LOGGER.error("[KriegerMod] The unreadable player data was kept as playerLives.json.broken");
                }
            }
        } else {
            try {
                Files.createFile(livesFilePath);
                LOGGER.info("[KriegerMod] Created new player data file at {}", livesFilePath.toString());
            } catch (IOException e) {
                LOGGER.error("[KriegerMod] Failed to create player data file!", e);
            }
        }
    }

    /**
     * Rewrites the whole file from the current map on each call; Files.newBufferedWriter truncates
     * the existing content first. A failed write only prints the stack trace, so the in-memory
     * counts move ahead of the file.
     */
    public static void savePlayerLives() {
        try (BufferedWriter writer = Files.newBufferedWriter(livesFilePath)) {
            gson.toJson(playerLives, writer);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void checkLives(ServerPlayer player) {
        UUID playerId = player.m_20148_();
        if (playerLives.containsKey(playerId)) {
            int remainingLives = playerLives.get(playerId);
        }
    }


    /**
     * Returns the map itself, so changes made through it affect playerLives directly and reach the
     * file only when savePlayerLives next runs.
     */
    public static Map<UUID, Integer> getAllStoredLives() {
        return playerLives;
    }

    @SubscribeEvent
    public void onPlayerJoin(PlayerEvent.PlayerLoggedInEvent event) {
        ServerPlayer player = (ServerPlayer) event.getEntity();
        UUID playerId = player.m_20148_();

        if (!playerLives.containsKey(playerId)) {
            playerLives.put(playerId, 3);
            savePlayerLives();
        }
        checkLives(player);
    }

    /**
     * Scans the current server's online ServerPlayer list in order and returns null when none
     * matches; callers rely on that null to skip offline players.
     */
    private ServerPlayer getPlayerByUUID(UUID playerId) {
        for (ServerPlayer player : ServerLifecycleHooks.getCurrentServer().m_6846_().m_11314_()) {
            if (player.m_20148_().equals(playerId)) {
                return player;
            }
        }
        return null;
    }

    /**
     * Per-player combat state: who hit last, whether combat has started, and the scheduled end
     * with its wall-clock end time. A record is created unstarted, and activateCombatMode starts
     * it.
     */
    private static class CombatInfo {
        private UUID lastAttackerId;
        private boolean combatStarted;
        private ScheduledFuture<?> combatEndTask;
        /**
         * Wall-clock milliseconds of the scheduled end. It stays 0 until the first schedule, so
         * the first reset always wins and onPlayerTick shows no countdown before then.
         */
        private long combatEndTimeMillis = 0;

        public CombatInfo(UUID lastAttackerId) {
            this.lastAttackerId = lastAttackerId;
            this.combatStarted = false;
        }

        public boolean isCombatStarted() {
            return combatStarted;
        }

        public void setCombatStarted(boolean combatStarted) {
            this.combatStarted = combatStarted;
        }

        public UUID getLastAttackerId() {
            return lastAttackerId;
        }

        public void cancelCombatEndTask() {
            // An end the task has already handed to the server thread still runs there.
            if (combatEndTask != null && !combatEndTask.isCancelled()) {
                combatEndTask.cancel(true);
            }
        }

        /**
         * Example: 12 of 20 health gives a ratio of 0.4, so 30 + round(116) = 146 s and the new
         * end is now plus 146,000 ms. If that is not later than the stored end, the current task
         * stays; otherwise the old task is cancelled and replaced. An offline player keeps
         * whatever task they had.
         */
        public void resetCombatEndTask(UUID playerId, HeartsMod mod) {
            ServerPlayer player = mod.getPlayerByUUID(playerId);
            if (player == null) return;

            float currentHealth = player.m_21223_();
            float maxHealth = player.m_21233_();

            int baseTime = 30;
            int maxTime = 320;
            float lostHealthRatio = 1.0f - (currentHealth / maxHealth);
            int newTime = baseTime + Math.round((maxTime - baseTime) * lostHealthRatio);

            long newEndTimeMillis = System.currentTimeMillis() + ((long) newTime * 1000);
            // Only extend the combat timer, never shorten it
            if (newEndTimeMillis <= this.combatEndTimeMillis) {
                return;
            }

            cancelCombatEndTask();
            this.combatEndTimeMillis = newEndTimeMillis;

            // The task fires on the scheduler thread and hands endCombatMode to the server thread,
            // so the combat maps and flags are only changed there.
            this.combatEndTask = scheduler.schedule(() -> {
                // lastAttackerId is read when the server runs the end, not when it is scheduled, so
                // the most recent attacker is the one released with this player.
                ServerLifecycleHooks.getCurrentServer().execute(() -> mod.endCombatMode(playerId, this.lastAttackerId));
            }, newTime, TimeUnit.SECONDS);
        }

        /**
         * Reverse of isCombatStarted, so a fresh, unstarted record also reads as ended.
         */
        public boolean hasCombatEnded() {
            return !combatStarted;
        }
    }
}
