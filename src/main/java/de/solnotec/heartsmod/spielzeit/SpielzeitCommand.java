/*
 * Registers the /spielzeit Brigadier command tree in front of SpielzeitManager. Any player can
 * query their remaining time or flip the bossbar setting. Sources that pass m_6761_(3) can switch
 * the system on or off, and can set, add to or reset a named player's time. The static enabled
 * flag is shared by all branches but read only by the two player branches. Every by-name branch
 * resolves the name through resolveUUID and reports a miss by returning 0.
 */
package de.solnotec.heartsmod.spielzeit;

import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;

import de.solnotec.heartsmod.HeartsMod;

import java.util.Optional;
import java.util.UUID;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public class SpielzeitCommand {

    /**
     * Held only in memory: it starts true whenever the class loads and is changed only by the on
     * and off branches.
     */
    private static boolean enabled = true;

    public static boolean isEnabled() {
        return enabled;
    }

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(Commands.m_82127_("spielzeit")

                // ---------------- PLAYER ----------------

                .executes(ctx -> {
                    ServerPlayer player = ctx.getSource().m_81375_();

                    // This check comes before any SpielzeitManager call, so a disabled system
                    // replies with a notice and still returns 1.
                    if (!enabled) {
                        player.m_213846_(HeartsMod.createKriegerTag()
                                .m_7220_(Component.m_237113_("§cDas Spielzeit-System ist deaktiviert.")));
                        return 1;
                    }

                    // Example: 125,999 ms gives 125 whole seconds, which is 2 minutes and 5
                    // seconds. Integer division drops the leftover 999 ms, so the display never
                    // rounds up.
                    long ms = SpielzeitManager.getRemainingMillis(player);
                    long totalSeconds = ms / 1000;
                    long minutes = totalSeconds / 60;
                    long seconds = totalSeconds % 60;

                    player.m_213846_(HeartsMod.createKriegerTag()
                            .m_7220_(Component.m_237113_("§6Spielzeit übrig: §e" + minutes + "m " + seconds + "s")));

                    return 1;
                })

                .then(Commands.m_82127_("bossbar")
                        .executes(ctx -> {
                            ServerPlayer player = ctx.getSource().m_81375_();

                            if (!enabled) {
                                player.m_213846_(HeartsMod.createKriegerTag()
                                        .m_7220_(Component.m_237113_("§cDas Spielzeit-System ist deaktiviert.")));
                                return 1;
                            }

                            // isBossbarEnabled and setBossbarEnabled take no player, so this flips
                            // one setting kept by SpielzeitManager, not one tied to the caller.
                            // The message shows the value computed here rather than reading it
                            // back.
                            boolean newState = !SpielzeitManager.isBossbarEnabled();
                            SpielzeitManager.setBossbarEnabled(newState);

                            player.m_213846_(HeartsMod.createKriegerTag().m_7220_(
                                    Component.m_237113_(newState ?
                                            "§aSpielzeit-Bossbar aktiviert." :
                                            "§cSpielzeit-Bossbar deaktiviert.")
                            ));

                            return 1;
                        })
                )

                // ---------------- ON/OFF ----------------

                .then(Commands.m_82127_("on")
                        .requires(s -> s.m_6761_(3))
                        .executes(ctx -> {
                            // Reached only by sources that pass m_6761_(3), the same gate used by
                            // off, set, add and reset. Turning the system on leaves the bossbar
                            // alone, so after off and then on, the bar stays off until a player
                            // runs the bossbar branch.
                            enabled = true;
                            ctx.getSource().m_288197_(() ->
                                    HeartsMod.createKriegerTag()
                                            .m_7220_(Component.m_237113_("§aSpielzeit-System aktiviert.")), true);
                            return 1;
                        })
                )

                .then(Commands.m_82127_("off")
                        .requires(s -> s.m_6761_(3))
                        .executes(ctx -> {
                            enabled = false;
                            // Off also clears the bossbar setting, so the bar is not left enabled
                            // while the system is off.
                            SpielzeitManager.setBossbarEnabled(false);
                            ctx.getSource().m_288197_(() ->
                                    HeartsMod.createKriegerTag()
                                            .m_7220_(Component.m_237113_("§cSpielzeit-System deaktiviert.")), true);
                            return 1;
                        })
                )

                // ---------------- OP - SET ----------------

                .then(Commands.m_82127_("set")
                        .requires(s -> s.m_6761_(3))
                        .then(Commands.m_82129_("spieler", StringArgumentType.word())
                                .then(Commands.m_82129_("minuten", IntegerArgumentType.integer(0))
                                        .executes(ctx -> {
                                            // word() accepts a single token with no spaces, and
                                            // that token is passed unchanged to resolveUUID.
                                            String name = StringArgumentType.getString(ctx, "spieler");
                                            // The minimum of 0 lets an operator set a player's
                                            // time to nothing. Brigadier rejects lower values
                                            // before executes runs, and there is no upper bound.
                                            int minutes = IntegerArgumentType.getInteger(ctx, "minuten");

                                            UUID uuid = resolveUUID(ctx.getSource().m_81377_(), name);
                                            // Null means neither an online player nor a stored
                                            // profile matched. The error goes to the source
                                            // through m_81352_, and returning 0 marks the command
                                            // as failed.
                                            if (uuid == null) {
                                                ctx.getSource().m_81352_(HeartsMod.createKriegerTag()
                                                        .m_7220_(Component.m_237113_("§cSpieler nicht gefunden.")));
                                                return 0;
                                            }

                                            // resolveUUID can return the UUID of a player who is
                                            // not online, and it is passed on here exactly like an
                                            // online player's.
                                            SpielzeitManager.setTimeByUUID(uuid, minutes);

                                            ctx.getSource().m_288197_(() ->
                                                    HeartsMod.createKriegerTag().m_7220_(
                                                            Component.m_237113_("§aSpielzeit von §e" + name +
                                                                    " §aauf " + minutes + " Minuten gesetzt.")
                                                    ), true);

                                            return 1;
                                        })
                                )
                        )
                )

                // ---------------- OP - ADD ----------------

                .then(Commands.m_82127_("add")
                        .requires(s -> s.m_6761_(3))
                        .then(Commands.m_82129_("spieler", StringArgumentType.word())
                                .then(Commands.m_82129_("minuten", IntegerArgumentType.integer(1))
                                        .executes(ctx -> {
                                            String name = StringArgumentType.getString(ctx, "spieler");
                                            // Unlike set, the minimum here is 1, so add cannot be
                                            // used with 0 or a negative count to take time away.
                                            int minutes = IntegerArgumentType.getInteger(ctx, "minuten");

                                            UUID uuid = resolveUUID(ctx.getSource().m_81377_(), name);
                                            if (uuid == null) {
                                                ctx.getSource().m_81352_(HeartsMod.createKriegerTag()
                                                        .m_7220_(Component.m_237113_("§cSpieler nicht gefunden.")));
                                                return 0;
                                            }

                                            SpielzeitManager.addTimeByUUID(uuid, minutes);

                                            // The feedback echoes the name as typed, not the name
                                            // stored in the resolved profile.
                                            ctx.getSource().m_288197_(() ->
                                                    HeartsMod.createKriegerTag().m_7220_(
                                                            Component.m_237113_("§a" + minutes +
                                                                    " Minuten Spielzeit zu §e" + name + " §ahinzugefügt.")
                                                    ), true);

                                            return 1;
                                        })
                                )
                        )
                )

                // ---------------- OP - RESET ----------------

                .then(Commands.m_82127_("reset")
                        .requires(s -> s.m_6761_(3))
                        .then(Commands.m_82129_("spieler", StringArgumentType.word())
                                .executes(ctx -> {
                                    // reset takes only the name. The value a reset produces is
                                    // decided inside SpielzeitManager.resetTimeByUUID.
                                    String name = StringArgumentType.getString(ctx, "spieler");

                                    UUID uuid = resolveUUID(ctx.getSource().m_81377_(), name);
                                    if (uuid == null) {
                                        ctx.getSource().m_81352_(HeartsMod.createKriegerTag()
                                                .m_7220_(Component.m_237113_("§cSpieler nicht gefunden.")));
                                        return 0;
                                    }

                                    SpielzeitManager.resetTimeByUUID(uuid);

                                    ctx.getSource().m_288197_(() ->
                                            HeartsMod.createKriegerTag().m_7220_(
                                                    Component.m_237113_("§eSpielzeit von §6" + name +
                                                            " §ewurde zurückgesetzt.")
                                            ), true);

                                    return 1;
                                })
                        )
                )
        );
    }

    /** Versucht, den UUID eines Spielers nach Name zu finden (Online → Fallback zum Offline GameProfile). */
    private static UUID resolveUUID(MinecraftServer server, String name) {
        // An online match wins, so its UUID is used even if the profile lookup would give a
        // different one.
        ServerPlayer online = server.m_6846_().m_11255_(name);
        if (online != null) {
            return online.m_20148_();
        }
        Optional<GameProfile> profile = server.m_129927_().m_10996_(name);
        // Optional.map turns a present profile whose getId is null into an empty Optional. That
        // case therefore also ends as null and takes the caller's not-found branch.
        return profile.map(GameProfile::getId).orElse(null);
    }
}
