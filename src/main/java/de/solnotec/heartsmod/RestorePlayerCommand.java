/*
 * Registers the admin command "restoreplayer <player>", which gives a player with zero or fewer
 * stored lives a fresh count of 3. The name resolves to a UUID from the online player list first,
 * then through m_10996_; a name neither path knows fails with an error. Besides writing and saving
 * the lives table, a restore drops the player's entries from HeartsMod's loggedOutDuringCombat and
 * combatStatus maps.
 */
package de.solnotec.heartsmod;

import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;

import java.util.Optional;
import java.util.UUID;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.level.ServerPlayer;

public class RestorePlayerCommand {

    public static void registerCommands(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(
                Commands.m_82127_("restoreplayer")
                        .requires(source -> source.m_6761_(2))
                        .then(Commands.m_82129_("player", StringArgumentType.string())
                                .executes(context -> {
                                    String playerName = StringArgumentType.getString(context, "player");
                                    return restorePlayer(context.getSource(), playerName);
                                })
                        )
        );
    }

    private static int restorePlayer(CommandSourceStack source, String playerName) {
        ServerPlayer player = source.m_81377_().m_6846_().m_11255_(playerName);
        UUID playerId = null;

        if (player != null) {
            playerId = player.m_20148_();
        } else {
            Optional<GameProfile> profile = source.m_81377_().m_129927_().m_10996_(playerName);
            if (profile.isPresent()) {
                playerId = profile.get().getId();
            }
        }

        if (playerId == null) {
            MutableComponent msg = HeartsMod.createKriegerTag()
                    .m_7220_(Component.m_237113_("Player '" + playerName + "' not found!"));
            source.m_81352_(msg);
            return 0;
        }

        // A player with no entry counts as 3 lives, so an unrecorded UUID always gets the "was not
        // banned" reply and returns 0.
        int currentLives = HeartsMod.playerLives.getOrDefault(playerId, 3);

        // Only counts of 0 or below are restored; for example a stored 1 is left unchanged.
        if (currentLives <= 0) {
            // Unlike playerlives set, this writes the map directly and neither calls a webhook
            // logger nor messages the restored player.
            HeartsMod.playerLives.put(playerId, 3);
            HeartsMod.savePlayerLives();

            HeartsMod.loggedOutDuringCombat.remove(playerId);
            HeartsMod.combatStatus.remove(playerId);

            final MutableComponent msg = HeartsMod.createKriegerTag()
                    .m_7220_(Component.m_237113_("Player '" + playerName + "' has been restored to 3 lives."));
            source.m_288197_(() -> msg, false);
            return 1;
        } else {
            final MutableComponent msg = HeartsMod.createKriegerTag()
                    .m_7220_(Component.m_237113_("Player '" + playerName + "' was not banned (has " + currentLives + " lives)."));
            source.m_288197_(() -> msg, false);
            // Returns 0 to report that nothing changed, even though a feedback message was sent.
            return 0;
        }
    }
}
