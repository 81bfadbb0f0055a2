/*
 * Registers the /duel Brigadier command tree: on and off flip a global switch behind a requires
 * check, while /duel <name>, accept <name> and deny <name> look up online players and pass them to
 * the DuelManager singleton. A challenge goes through a fixed chain of checks before DuelManager
 * is asked: the switch must be on, the target found, not the sender, and neither player already in
 * a duel, and then this class's own limit of three sent requests applies. DuelManager may still
 * refuse the request under its separate limit on accepted duels. The switch and the request
 * counter are static, so every command source shares them.
 */
package de.solnotec.heartsmod.duel;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import de.solnotec.heartsmod.HeartsMod;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

public class DuelCommand {

    /**
     * Per-sender count of requests sent through /duel <name>, keyed by UUID. It lives only in
     * memory: it starts empty when the class loads and otherwise shrinks only through
     * resetUsageCount, resetAllUsageCounts or the give-back after a refused request. It is
     * separate from DuelManager's saved count of accepted duels.
     */
    private static final Map<UUID, Integer> duelUsageCount = new HashMap<>();
    /**
     * When false, the target, accept and deny branches reply and return 0 before reading any other
     * state, while on and off stay usable so the switch can be turned back.
     */
    private static boolean duelsEnabled = true;

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(Commands.m_82127_("duel")

                // Admin: /duel on
                .then(Commands.m_82127_("on")
                        .requires(src -> src.m_6761_(2))
                        .executes(ctx -> {
                            // Only sources that pass the requires check on m_6761_(2) get here.
                            // The switch only gates later commands; duels and pending requests
                            // already held by DuelManager are left as they are.
                            duelsEnabled = true;
                            ctx.getSource().m_243053_(
                                    HeartsMod.createKriegerTag().m_7220_(Component.m_237113_("§aDuel-System wurde aktiviert."))
                            );
                            return 1;
                        })
                )

                // Admin: /duel off
                .then(Commands.m_82127_("off")
                        .requires(src -> src.m_6761_(2))
                        .executes(ctx -> {
                            duelsEnabled = false;
                            ctx.getSource().m_243053_(
                                    HeartsMod.createKriegerTag().m_7220_(Component.m_237113_("§cDuel-System wurde deaktiviert."))
                            );
                            return 1;
                        })
                )

                // /duel <spieler>
                .then(Commands.m_82129_("target", StringArgumentType.word())
                        .suggests(DuelCommand::suggestOnlinePlayers)
                        .executes(context -> {
                            ServerPlayer sender = context.getSource().m_81375_();

                            if (!duelsEnabled) {
                                sender.m_213846_(HeartsMod.createKriegerTag().m_7220_(Component.m_237113_("§cDas Duel-System ist momentan deaktiviert.")));
                                return 0;
                            }

                            String targetName = StringArgumentType.getString(context, "target");
                            // The suggestions list online names, but the argument accepts any
                            // single word, so a typed name with no online match reaches the null
                            // check below.
                            ServerPlayer target = context.getSource().m_81377_().m_6846_().m_11255_(targetName);

                            if (target == null) {
                                sender.m_213846_(HeartsMod.createKriegerTag().m_7220_(Component.m_237113_("Dieser Spieler wurde nicht gefunden.")));
                                return 0;
                            }
                            // A reference comparison: the lookup returns the sender's own
                            // ServerPlayer object when they name themselves.
                            if (target == sender) {
                                sender.m_213846_(HeartsMod.createKriegerTag().m_7220_(Component.m_237113_("Du kannst kein Duel gegen dich selbst führen.")));
                                return 0;
                            }
                            // This runs before the limit block, so an attempt against a busy
                            // player uses up no slot.
                            if (DuelManager.getInstance().isInDuel(sender) || DuelManager.getInstance().isInDuel(target)) {
                                sender.m_213846_(HeartsMod.createKriegerTag().m_7220_(Component.m_237113_("Einer von euch ist bereits in einem Duel.")));
                                return 0;
                            }

                            // Spieler mit Berechtigungsstufe 2 haben kein Limit
                            if (!sender.m_20310_(2)) {
                                // Example: with used at 2 the request goes on and the count
                                // becomes 3; with used at 3 it stops here. A sender who fails
                                // m_20310_(2) therefore gets three requests until a reset, whether
                                // those are accepted, denied or left open.
                                int used = duelUsageCount.getOrDefault(sender.m_20148_(), 0);
                                if (used >= 3) {
                                    sender.m_213846_(HeartsMod.createKriegerTag().m_7220_(Component.m_237113_("Du hast das Limit von Duels erreicht.")));
                                    return 0;
                                }
                                // The count rises before DuelManager is asked, so the give-back
                                // below can undo it when DuelManager refuses.
                                duelUsageCount.put(sender.m_20148_(), used + 1);
                            }

                            // DuelManager applies its own limit of 2 accepted duels. In that case
                            // it only informs the sender, no confirmation follows, and the slot
                            // counted above is given back, since no request was sent.
                            if (!DuelManager.getInstance().sendDuelRequest(sender, target)) {
                                // computeIfPresent changes only an existing entry, so a sender who
                                // was never counted gets no entry and no negative value.
                                duelUsageCount.computeIfPresent(sender.m_20148_(), (id, used) -> used - 1);
                                return 0;
                            }
                            // Sent only after DuelManager returned true, so the sender sees either
                            // this confirmation or DuelManager's refusal, never both.
                            sender.m_213846_(HeartsMod.createKriegerTag().m_7220_(Component.m_237113_("Duell-Anfrage wurde an " + target.m_7755_().getString() + " gesendet.")));
                            return 1;
                        })
                )

                // /duel accept <spieler>
                .then(Commands.m_82127_("accept")
                        .then(Commands.m_82129_("requester", StringArgumentType.word())
                                .suggests(DuelCommand::suggestOnlinePlayers)
                                .executes(context -> {
                                    ServerPlayer accepter = context.getSource().m_81375_();

                                    if (!duelsEnabled) {
                                        accepter.m_213846_(HeartsMod.createKriegerTag().m_7220_(Component.m_237113_("§cDas Duel-System ist momentan deaktiviert.")));
                                        return 0;
                                    }

                                    String requesterName = StringArgumentType.getString(context, "requester");
                                    ServerPlayer requester = context.getSource().m_81377_().m_6846_().m_11255_(requesterName);

                                    if (requester == null) {
                                        accepter.m_213846_(HeartsMod.createKriegerTag().m_7220_(Component.m_237113_("Spieler nicht gefunden.")));
                                        return 0;
                                    }

                                    // Only the requester's presence is checked here. Whether a
                                    // matching pending request exists, and the messages to both
                                    // players, are decided in acceptDuel.
                                    DuelManager.getInstance().acceptDuel(accepter, requester);
                                    return 1;
                                })
                        )
                )

                // /duel deny <spieler>
                .then(Commands.m_82127_("deny")
                        .then(Commands.m_82129_("requester", StringArgumentType.word())
                                .suggests(DuelCommand::suggestOnlinePlayers)
                                .executes(context -> {
                                    ServerPlayer denier = context.getSource().m_81375_();

                                    if (!duelsEnabled) {
                                        denier.m_213846_(HeartsMod.createKriegerTag().m_7220_(Component.m_237113_("§cDas Duel-System ist momentan deaktiviert.")));
                                        return 0;
                                    }

                                    String requesterName = StringArgumentType.getString(context, "requester");
                                    ServerPlayer requester = context.getSource().m_81377_().m_6846_().m_11255_(requesterName);

                                    if (requester == null) {
                                        denier.m_213846_(HeartsMod.createKriegerTag().m_7220_(Component.m_237113_("Spieler nicht gefunden.")));
                                        return 0;
                                    }

                                    // As with accept, denyDuel itself checks that the pending
                                    // request really came from this requester.
                                    DuelManager.getInstance().denyDuel(denier, requester);
                                    return 1;
                                })
                        )
                )
        );
    }

    /**
     * Supplies the names for the target and requester arguments: every player in the list returned
     * by m_11314_(), taken from the same m_7755_() name the lookups compare against. This method
     * does no prefix check and does not leave out the sender.
     */
    private static CompletableFuture<Suggestions> suggestOnlinePlayers(
            CommandContext<CommandSourceStack> context,
            SuggestionsBuilder builder
    ) {
        CommandSourceStack source = context.getSource();
        for (ServerPlayer player : source.m_81377_().m_6846_().m_11314_()) {
            builder.suggest(player.m_7755_().getString());
        }
        return builder.buildFuture();
    }

    // Duell-Limit von Spieler zurücksetzen
    public static void resetUsageCount(UUID playerUUID) {
        // The sender's next /duel <name> counts from 0 again. DuelManager's saved count of
        // accepted duels is untouched, so its limit of two still applies.
        duelUsageCount.remove(playerUUID);
    }

    // Duell-Limit von allen Spielern zurücksetzen
    public static void resetAllUsageCounts() {
        // Clears every sender's request counter at once; like resetUsageCount, it leaves
        // DuelManager's counts alone.
        duelUsageCount.clear();
    }

    /**
     * Lets code outside the command tree read the switch that on and off set.
     */
    public static boolean isDuelsEnabled() {
        return duelsEnabled;
    }
}
