/*
 * Runs a repeating glow phase for all players while enabled by the glow command. Each END-phase
 * server tick counts timer down from 12000, sends countdown text each tick in the last minute and
 * chat warnings at set marks, then startGlowForAll gives the f_19619_ effect for 1200 ticks to
 * every player not in combat. During the phase the tick handler pauses the countdown. It takes the
 * effect from players who enter combat, using HeartsMod.combatStatus, and gives it back for the
 * remaining ticks when they leave combat. The two UUID sets are the state shared between the
 * start, the per-tick checks and the end of the phase.
 */
package de.solnotec.heartsmod.gloweffect;

import com.mojang.brigadier.CommandDispatcher;

import de.solnotec.heartsmod.HeartsMod;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.LogicalSide;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.server.ServerLifecycleHooks;

@Mod.EventBusSubscriber
public class GlowEffectHandler {
    private static final int GLOW_INTERVAL_TICKS = 12000; // 10 Minuten
    private static final int GLOW_DURATION_TICKS = 1200;  // 1 Minute

    /**
     * Ticks until the next phase; it is reset to 12000 when a phase starts and does not move while
     * the phase runs, so phases begin 12000 ticks after the previous one ended.
     */
    private static int timer = GLOW_INTERVAL_TICKS;
    private static boolean enabled = false;
    private static boolean glowActive = false;
    /**
     * Phase end time in the units of the server counter returned by m_129921_.
     */
    private static int glowEndTick = 0;
    /**
     * Players whose effect is withheld or removed for combat; an entry leaves when the player is
     * out of combat, or when the phase ends.
     */
    private static final Set<UUID> combatPlayersAtGlowStart = new HashSet<>();
    /**
     * Players already sent the back-in-action message this phase, so a second combat and exit in
     * the same phase restores the effect silently.
     */
    private static final Set<UUID> alreadyNotified = new HashSet<>();

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        if (event.side != LogicalSide.SERVER) return;
        if (!enabled) return;

        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();

        // Während Glow aktiv: prüfe auf Kampf-Spieler
        if (glowActive) {
            // Example: a phase started at counter 50000 ends at 51200; at 50800 ticksLeft is 400.
            int ticksLeft = glowEndTick - server.m_129921_();

            for (ServerLevel level : server.m_129785_()) {
                for (ServerPlayer player : level.m_6907_()) {
                    UUID uuid = player.m_20148_();
                    boolean isInCombat = HeartsMod.combatStatus.containsKey(uuid);
                    // Spieler im Kampf UND hat Glow: Glow wegnehmen + merken!
                    if (isInCombat && !combatPlayersAtGlowStart.contains(uuid) && player.m_21023_(MobEffects.f_19619_)) {
                        player.m_21195_(MobEffects.f_19619_);
                        combatPlayersAtGlowStart.add(uuid);
                        player.m_213846_(HeartsMod.createKriegerTag().m_7220_(Component.m_237113_("Du bist im Kampf - Glow Effekt pausiert").m_130938_(style -> style.m_131140_(ChatFormatting.GRAY))));
                    }
                }
            }

            // Spieler außer Kampf und vorher im Kampf: Glow wieder geben + Info nur EINMAL senden!
            Iterator<UUID> it = combatPlayersAtGlowStart.iterator();
            while (it.hasNext()) {
                UUID uuid = it.next();
                ServerPlayer player = getPlayerByUUID(server, uuid);
                // Players not found in any level stay in the set until the phase ends and clears
                // it.
                if (player == null) continue;
                if (!HeartsMod.combatStatus.containsKey(uuid)) {
                    // On the last tick ticksLeft is 0, so no effect of zero length is added.
                    if (ticksLeft > 0) {
                        player.m_7292_(new MobEffectInstance(MobEffects.f_19619_, ticksLeft, 0, false, false));
                    }
                    // Nur EINMAL senden!
                    if (!alreadyNotified.contains(uuid)) {
                        player.m_213846_(HeartsMod.createKriegerTag().m_7220_(Component.m_237113_("Kampf beendet - Glow Effekt wieder aktiv").m_130938_(style -> style.m_131140_(ChatFormatting.GRAY))));
                        alreadyNotified.add(uuid);
                    }
                    // The iterator's own remove is used so that removing entries during the loop
                    // does not break iteration.
                    it.remove();
                }
            }

            // Glow-Phase Ende
            if (server.m_129921_() >= glowEndTick) {
                glowActive = false;
                sendGlowEndedMsg(server);
                combatPlayersAtGlowStart.clear();
                alreadyNotified.clear();
            }
            return;
        }

        // Glow-Timer/Actionbar
        timer--;
        // The countdown sends every tick in the last 1200 ticks, and its colour changes at 600 and
        // 200 ticks. Integer division gives seconds: 1199 → 59, 600 → 30, 19 → 0.
        if (timer <= 1200 && timer > 600) {
            int sekunden = timer / 20;
            sendGlowActionbar(sekunden, ChatFormatting.YELLOW);
        }
        if (timer <= 600 && timer > 200) {
            int sekunden = timer / 20;
            sendGlowActionbar(sekunden, ChatFormatting.GOLD);
        }
        if (timer <= 200 && timer > 0) {
            int sekunden = timer / 20;
            sendGlowActionbar(sekunden, ChatFormatting.RED);
        }

        // At 20 ticks per second, 6000, 2400 and 1200 ticks are 5, 2 and 1 minutes, and 600 ticks
        // is 30 seconds. The exact-equality checks fire once each per cycle.
        if (timer == 6000) {
            broadcastGlowMsg("5");
        } else if (timer == 2400) {
            broadcastGlowMsg("2");
        } else if (timer == 1200) {
            broadcastGlowMsg("1");
        } else if (timer == 600) {
            broadcastGlow30SecMsg();
        }
        if (timer <= 0) {
            startGlowForAll();
            // The timer is reset here, but the next countdown only starts once the phase ends,
            // because the glowActive branch returns first.
            timer = GLOW_INTERVAL_TICKS;
        }
    }

    private static void sendGlowActionbar(int sekunden, ChatFormatting color) {
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        Component msg = Component.m_237113_("GLOW IN: " + sekunden)
                .m_130944_(color, ChatFormatting.BOLD);
        for (ServerLevel level : server.m_129785_()) {
            for (ServerPlayer player : level.m_6907_()) {
                player.m_5661_(msg, true);
            }
        }
    }

    /**
     * glowEndTick is set from the current counter before any player is handled. Players in combat
     * get no effect and are recorded for later restoration, but every player still gets the start
     * message.
     */
    private static void startGlowForAll() {
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        int tickNow = server.m_129921_();
        glowEndTick = tickNow + GLOW_DURATION_TICKS;
        glowActive = true;
        combatPlayersAtGlowStart.clear();
        alreadyNotified.clear();
        for (ServerLevel level : server.m_129785_()) {
            for (ServerPlayer player : level.m_6907_()) {
                UUID uuid = player.m_20148_();
                // Spieler, der im Kampf ist, kriegt keinen Glow – aber wird gemerkt für Wiedergabe später!
                if (HeartsMod.combatStatus.containsKey(uuid)) {
                    combatPlayersAtGlowStart.add(uuid);
                } else {
                    player.m_7292_(new MobEffectInstance(MobEffects.f_19619_, GLOW_DURATION_TICKS, 0, false, false));
                }
                player.m_213846_(HeartsMod.createKriegerTag().m_7220_(Component.m_237113_("Alle Spieler haben jetzt für 1 Minute den Glow-Effekt! Loggt euch NICHT aus.").m_130938_(style -> style.m_131140_(ChatFormatting.RED))));
            }
        }
    }

    private static void sendGlowEndedMsg(MinecraftServer server) {
        for (ServerLevel level : server.m_129785_()) {
            for (ServerPlayer player : level.m_6907_()) {
                player.m_213846_(HeartsMod.createKriegerTag().m_7220_(Component.m_237113_("Glow-Effekt beendet!").m_130938_(style -> style.m_131140_(ChatFormatting.GREEN))));
            }
        }
    }

    private static void broadcastGlowMsg(String minutes) {
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        for (ServerLevel level : server.m_129785_()) {
            for (ServerPlayer player : level.m_6907_()) {
                player.m_213846_(HeartsMod.createKriegerTag().m_7220_(Component.m_237113_("Glow-Effekt in: " + minutes + " min.").m_130938_(style -> style.m_131140_(ChatFormatting.GRAY))));
            }
        }
    }

    private static void broadcastGlow30SecMsg() {
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        for (ServerLevel level : server.m_129785_()) {
            for (ServerPlayer player : level.m_6907_()) {
                player.m_213846_(HeartsMod.createKriegerTag().m_7220_(Component.m_237113_("WARNUNG: Der Glow-Effekt startet in 30 Sekunden!").m_130938_(style -> style.m_131140_(ChatFormatting.GOLD))));
            }
        }
    }

    /**
     * Searches each level with m_46003_ and returns the first ServerPlayer match, or null when the
     * player is in none of them.
     */
    private static ServerPlayer getPlayerByUUID(MinecraftServer server, UUID uuid) {
        for (ServerLevel level : server.m_129785_()) {
            Player p = level.m_46003_(uuid);
            if (p instanceof ServerPlayer) return (ServerPlayer) p;
        }
        return null;
    }

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(Commands.m_82127_("glow")
                .requires(source -> source.m_6761_(3)) // Op-Level 3+
                .then(Commands.m_82127_("enable").executes(ctx -> {
                    enabled = true;
                    // Enabling always restarts the full 12000-tick countdown. A phase that was
                    // running when the system was disabled resumes its checks, and it ends at once
                    // if glowEndTick has already passed.
                    timer = GLOW_INTERVAL_TICKS;
                    ctx.getSource().m_288197_(() ->
                            HeartsMod.createKriegerTag().m_7220_(Component.m_237113_("Glow-Event-System aktiviert!")), false);
                    return 1;
                }))
                .then(Commands.m_82127_("disable").executes(ctx -> {
                    // Disabling only stops the tick handler; glowActive, the sets and effects
                    // already applied are left as they are.
                    enabled = false;
                    ctx.getSource().m_288197_(() ->
                            HeartsMod.createKriegerTag().m_7220_(Component.m_237113_("Glow-Event-System deaktiviert!")), false);
                    return 1;
                }))
        );
    }
}
