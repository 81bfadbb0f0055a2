/*
 * Runs a timed, server-wide hunt for the lifesaver item, started by a command. The command records
 * the level and origin, then startEvent sets up the boss bar and music and registers the class on
 * the Forge bus. Each END-phase server tick counts down, refreshes the bar, switches music once
 * and spawns zombie waves around the origin. One zombie in a wave may become the tracked carrier.
 * A player kill of the carrier, or its drops holding the item, ends the event as found; a timeout
 * ends it as not found. All state is in static fields shared by these handlers.
 */
package de.solnotec.heartsmod.events;

import com.mojang.brigadier.CommandDispatcher;

import de.solnotec.heartsmod.HeartsMod;
import de.solnotec.heartsmod.ModItems;

import java.util.UUID;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.BossEvent;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingDropsEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

@Mod.EventBusSubscriber
public class LifeSaverEvent {
    /**
     * Guards every handler; set only by startEvent and cleared only by endEvent.
     */
    private static boolean isActive = false;
    /**
     * Centre of every zombie wave; set by the command, not by startEvent, so it must be set before
     * startEvent runs.
     */
    private static BlockPos eventOrigin;
    private static ServerLevel level;
    /**
     * Counts down once per server tick from 18000; drives the bar value, the wave timing and the
     * timeout.
     */
    private static int ticksRemaining;
    /**
     * Set once the carrier's item has been found; stops waves and makes both death handlers return
     * early.
     */
    private static boolean itemDropped = false;
    private static final int EVENT_RADIUS = 500;
    private static ServerBossEvent bossbar;
    /**
     * UUID of the current carrier, or null while none exists; waves only spawn while it is null.
     */
    private static UUID lifesaverZombieId = null;

    /**
     * Ticks since the first track started; only counted while firstMusicPlaying is true.
     */
    private static int musicTicks = 0;
    private static boolean firstMusicPlaying = false;

    /**
     * Prefixes the text with the HeartsMod tag component so that every event message carries the
     * same tag.
     */
    private static MutableComponent createKriegerMessage(String message) {
        return HeartsMod.createKriegerTag().m_7220_(Component.m_237113_(message));
    }

    @SubscribeEvent
    public static void onCommandRegister(RegisterCommandsEvent event) {
        CommandDispatcher<CommandSourceStack> dispatcher = event.getDispatcher();

        // Only sources that pass the level-2 check can run the command; it returns 0 if an event
        // is running and 1 after starting one.
        dispatcher.register(Commands.m_82127_("lifesaverevent")
                .requires(cs -> cs.m_6761_(2))
                .executes(ctx -> {
                    if (isActive) {
                        ctx.getSource().m_81352_(createKriegerMessage("The event is already running."));
                        return 0;
                    }

                    level = ctx.getSource().m_81372_();
                    // The block position of the command source becomes eventOrigin, so waves
                    // centre on where the command was run.
                    eventOrigin = BlockPos.m_274446_(ctx.getSource().m_81371_());

                    startEvent(level);
                    ctx.getSource().m_288197_(() -> createKriegerMessage("Life Saver Event started!"), true);
                    return 1;
                }));
    }

    private static void startEvent(ServerLevel lvl) {
        isActive = true;
        itemDropped = false;
        lifesaverZombieId = null;
        // 20 ticks × 60 × 15 = 18000 ticks.
        ticksRemaining = 20 * 60 * 15; // 15 Minuten in Ticks
        level = lvl;
        // endEvent later passes 1000L and zero values to these same two calls; the values in place
        // before the event are not kept.
        level.m_8615_(13000L);
        level.m_8606_(0, 300000, false, true);

        // A new bar is built on each start because endEvent discards the previous one.
        bossbar = new ServerBossEvent(
                createKriegerMessage("Lifesaver Event"),
                BossEvent.BossBarColor.RED,
                BossEvent.BossBarOverlay.NOTCHED_20
        );
        bossbar.m_142711_(1.0F);
        bossbar.m_8321_(true);
        updateBossBarPlayers();

        playEventMusic("heartsmod:eventmusic");
        firstMusicPlaying = true;
        musicTicks = 0;

        // The static handlers come from the class-level subscriber annotation, and endEvent
        // unregisters the class object; registering the class again brings them back for a later
        // event (the bus ignores a class that is still registered).
        MinecraftForge.EVENT_BUS.register(LifeSaverEvent.class);
    }

    /**
     * Adds each player of the event level who is not yet on the bar; the contains check keeps
     * repeated calls from adding a player twice.
     */
    private static void updateBossBarPlayers() {
        if (bossbar == null || level == null) return;
        for (ServerPlayer player : level.m_6907_()) {
            if (!bossbar.m_8324_().contains(player)) {
                bossbar.m_6543_(player);
            }
        }
    }

    @SubscribeEvent
    public static void onPlayerJoin(PlayerEvent.PlayerLoggedInEvent event) {
        // A player who logs in during the event gets the bar at once if they are in the event
        // level, instead of waiting for the next 100-tick refresh.
        if (!isActive) return;
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        if (level != null && player.m_9236_() == level && bossbar != null) {
            bossbar.m_6543_(player);
        }
    }

    /**
     * Looks the id up in the Forge sound registry; an unregistered id gives null and nothing
     * plays. Only players in the level at call time hear it.
     */
    private static void playEventMusic(String soundName) {
        ResourceLocation soundLocation = new ResourceLocation(soundName);
        SoundEvent soundEvent = ForgeRegistries.SOUND_EVENTS.getValue(soundLocation);
        if (soundEvent != null) {
            for (ServerPlayer player : level.m_6907_()) {
                player.m_6330_(
                        soundEvent,
                        SoundSource.MUSIC,
                        1.0F,
                        1.0F
                );
            }
        }
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // Runs once per tick in the END phase and does nothing outside an event.
        if (!isActive || event.phase != TickEvent.Phase.END) return;

        ticksRemaining--;

        if (bossbar != null) {
            // Example: starting from 18000, the first refresh falls at 17900, which is 100 ticks
            // in, and one follows every 100 ticks after that.
            if (ticksRemaining % 100 == 0) { // alle 5 Sekunden
                updateBossBarPlayers();
            }
            // The value falls linearly from 1.0 toward 0; with 9000 ticks left it is 9000 / 18000
            // = 0.5.
            bossbar.m_142711_(ticksRemaining / (20f * 60f * 15f));
        }

        // Musik-Wechsel nach 2 Minuten
        if (firstMusicPlaying) {
            musicTicks++;
            // The check is strictly greater, so the second track starts on the 2401st tick and
            // firstMusicPlaying stops further counting.
            if (musicTicks > 20 * 60 * 2) { // 2 Minuten = 2400 Ticks
                playEventMusic("heartsmod:eventmusic2");
                firstMusicPlaying = false;
            }
        }

        // A wave spawns every 80 ticks (17920, 17840, …), but only while no carrier is alive and
        // the item has not been found.
        if (ticksRemaining % 80 == 0 && lifesaverZombieId == null && !itemDropped) {
            spawnZombiesRandomly();
        }

        if (ticksRemaining <= 0) {
            endEvent(false);
        }
    }

    /**
     * Each wave places zombieCount zombies at an angle and a distance scaled from random draws
     * around eventOrigin, using EVENT_RADIUS as the distance scale.
     */
    private static void spawnZombiesRandomly() {
        RandomSource random = level.m_213780_();
        int zombieCount = 6 + random.m_188503_(3);

        for (int i = 0; i < zombieCount; i++) {
            double angle = random.m_188500_() * 2 * Math.PI;
            double distance = random.m_188500_() * EVENT_RADIUS;
            int x = eventOrigin.m_123341_() + (int) (Math.cos(angle) * distance);
            int z = eventOrigin.m_123343_() + (int) (Math.sin(angle) * distance);
            // The height comes from the MOTION_BLOCKING_NO_LEAVES heightmap at that column, so
            // zombies start on top of the terrain and not inside it.
            int y = level.m_5452_(
                    Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                    new BlockPos(x, 0, z)
            ).m_123342_();
            BlockPos spawnPos = new BlockPos(x, y, z);
            // A position whose block below fails this check is skipped and not retried, so a wave
            // can hold fewer zombies than zombieCount.
            if (level.m_8055_(spawnPos.m_7495_()).m_280296_()) {
                Zombie zombie = new Zombie(level);
                zombie.m_7678_(x + 0.5, y, z + 0.5, 0, 0);
                // Only the first zombie in a wave to draw below 0.02 becomes the carrier; the null
                // check keeps it to one carrier at a time.
                if (lifesaverZombieId == null && random.m_188501_() < 0.02f) {
                    zombie.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(ModItems.LIFESAVER_ITEM.get()));
                    zombie.m_21409_(EquipmentSlot.MAINHAND, 1.0f);
                    // The carrier never despawns, so it stays to be found however far from players
                    // it spawned, and the waves wait for it as the gating in onServerTick has it.
                    zombie.m_21530_();
                    // The carrier is known only by this UUID, which both death handlers compare
                    // against.
                    lifesaverZombieId = zombie.m_20148_();
                }
                level.m_7967_(zombie);
            }
        }
    }

    @SubscribeEvent
    public static void onLifesaverDrop(LivingDropsEvent event) {
        if (!isActive || itemDropped) return;
        if (lifesaverZombieId != null && event.getEntity().m_20148_().equals(lifesaverZombieId)) {
            for (ItemEntity drop : event.getDrops()) {
                if (drop.m_32055_().m_41720_() == ModItems.LIFESAVER_ITEM.get()) {
                    itemDropped = true;
                    lifesaverZombieId = null;
                    endEvent(true);
                    return;
                }
            }
        }
    }

    @SubscribeEvent
    public static void onZombieDeath(LivingDeathEvent event) {
        if (!isActive || itemDropped) return;
        if (lifesaverZombieId != null && event.getEntity().m_20148_().equals(lifesaverZombieId)) {
            // A player kill ends the event as found. It spawns a copy of the held stack at the
            // corpse and empties the hand, so the death drops do not add a second lifesaver; it
            // sets itemDropped first, so onLifesaverDrop returns early for this death.
            if (event.getSource().m_7639_() instanceof ServerPlayer killer) {
                lifesaverZombieId = null;
                itemDropped = true;
                if (event.getEntity() instanceof Zombie zombie) {
                    ItemStack mainHand = zombie.m_6844_(EquipmentSlot.MAINHAND);
                    if (mainHand.m_41720_() == ModItems.LIFESAVER_ITEM.get()) {
                        ItemEntity itemEntity = new ItemEntity(
                                level,
                                zombie.m_20185_(), zombie.m_20186_(), zombie.m_20189_(),
                                mainHand.m_41777_()
                        );
                        level.m_7967_(itemEntity);
                        zombie.m_8061_(EquipmentSlot.MAINHAND, ItemStack.f_41583_);
                    }
                }
                endEvent(true);
            } else {
                // A death not caused by a ServerPlayer loses the carrier; clearing the id lets the
                // 80-tick waves resume, and an extra wave is queued at once.
                lifesaverZombieId = null;
                level.m_7654_().execute(() -> {
                    // isActive is checked again when the task runs because the event may have
                    // ended between the death and the queued task.
                    if (isActive) spawnZombiesRandomly();
                });
            }
        }
    }

    /**
     * The early return makes a second call a no-op, so the drop, death and timeout paths can all
     * reach it without ending twice.
     */
    private static void endEvent(boolean found) {
        if (!isActive) return;
        isActive = false;
        level.m_8615_(1000L);
        level.m_8606_(0, 0, false, false);

        if (bossbar != null) {
            bossbar.m_7706_();
            bossbar = null;
        }

        // The text uses § colour codes for the green found message and the red timeout message.
        Component msg = found
                ? createKriegerMessage("§aLifesaver has been found!")
                : createKriegerMessage("§cEvent ended. No Lifesaver was found!");

        for (ServerPlayer player : level.m_6907_()) {
            player.m_5661_(msg, false);
        }

        // With the class unregistered, the tick, join and death handlers stop until startEvent
        // registers it again.
        MinecraftForge.EVENT_BUS.unregister(LifeSaverEvent.class);
    }
}
