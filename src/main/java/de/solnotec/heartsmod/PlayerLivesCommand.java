/*
 * Builds the admin command "playerlives" with two branches: "check" lists every stored lives
 * entry, and "set <player> <lives>" writes a new count for one player. Both branches read and
 * write the lives table through HeartsMod's static helpers, so the state is shared with the rest
 * of the mod. Setting lives resolves the name to a UUID, updates and saves the table, reports the
 * change to two webhook loggers, then messages the target if online and finally the command
 * source.
 */
package de.solnotec.heartsmod;

import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;

import de.solnotec.heartsmod.logger.PublicWebhookLogger;
import de.solnotec.heartsmod.logger.WebhookLogger;

import java.util.Map;
import java.util.UUID;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.level.ServerPlayer;

public class PlayerLivesCommand {
    public static void registerCommands(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(Commands.m_82127_("playerlives")
                .requires(source -> source.m_6761_(2))
                .then(Commands.m_82127_("check")
                        .executes(context -> checkLives(context.getSource())))
                .then(Commands.m_82127_("set")
                        .then(Commands.m_82129_("player", StringArgumentType.string())
                                .then(Commands.m_82129_("lives", IntegerArgumentType.integer(1, 3))
                                        .executes(context -> {
                                            String playerName = StringArgumentType.getString(context, "player");
                                            int lives = IntegerArgumentType.getInteger(context, "lives");
                                            return setLives(context.getSource(), playerName, lives);
                                        }))))
        );
    }

    /**
     * Appends one line per stored UUID, taking the name from the optional profile returned by
     * m_11002_ and falling back to "Unknown" when it is empty. With an empty table the message
     * holds only the header line. Always returns 1.
     */
    private static int checkLives(CommandSourceStack source) {
        Map<UUID, Integer> livesMap = HeartsMod.getAllStoredLives();
        StringBuilder message = new StringBuilder("Player Lives Overview:\n");

        for (Map.Entry<UUID, Integer> entry : livesMap.entrySet()) {
            UUID playerId = entry.getKey();
            int lives = entry.getValue();
            String playerName = source.m_81377_().m_129927_().m_11002_(playerId)
                    .map(GameProfile::getName)
                    .orElse("Unknown");
            message.append(playerName).append(": ").append(lives).append(" Lives\n");
        }

        MutableComponent output = HeartsMod.createKriegerTag().m_7220_(Component.m_237113_(message.toString()));
        source.m_288197_(() -> output, false);
        return 1;
    }

    /**
     * An online player is matched by name first; otherwise the name goes through m_10996_, whose
     * optional profile supplies the UUID. Returns 0 with an error when neither path yields a UUID,
     * otherwise 1.
     */
    private static int setLives(CommandSourceStack source, String playerName, int lives) {
        ServerPlayer player = source.m_81377_().m_6846_().m_11255_(playerName);
        UUID playerId = null;

        if (player != null) {
            playerId = player.m_20148_();
        } else {
            playerId = source.m_81377_().m_129927_().m_10996_(playerName)
                    .map(GameProfile::getId)
                    .orElse(null);
        }

        if (playerId == null) {
            source.m_81352_(HeartsMod.createKriegerTag()
                    .m_7220_(Component.m_237113_("Player '" + playerName + "' not found!")));
            return 0;
        }

        // player is null here when the target is offline and was found only through the profile
        // lookup.
        HeartsMod.setPlayerLives(playerId, lives, player);

        // The table is saved right after the update, before any logging or messages.
        HeartsMod.savePlayerLives();

        // The executor is reported by display name, or as "Konsole" when the source entity is not
        // a ServerPlayer, as for a console command.
        WebhookLogger.logManualLifeChange(playerName, lives, (source.m_81373_() instanceof ServerPlayer sp ? sp.m_7755_().getString() : "Konsole"));
        PublicWebhookLogger.logManualLifeChange(playerName, lives, (source.m_81373_() instanceof ServerPlayer sp ? sp.m_7755_().getString() : "Konsole"));

        // Only an online target gets a direct message.
        if (player != null) {
            player.m_213846_(HeartsMod.createKriegerTag()
                    .m_7220_(Component.m_237113_("Your lives have been set to " + lives + "!")));
        }

        source.m_288197_(() -> HeartsMod.createKriegerTag()
                .m_7220_(Component.m_237113_("'" + playerName + "' lives have been set to " + lives + ".")), true);
        return 1;
    }
}
