/*
 * Cancels a player's attack on another player when either of them is in a duel and the two are not
 * paired with each other. It then tells the attacker why, at most once per two seconds per
 * attacker, so repeated swings do not flood the chat.
 */
package de.solnotec.heartsmod.duel;

import de.solnotec.heartsmod.HeartsMod;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.entity.player.AttackEntityEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber
public class DuelDamageHandler {

    private static final long MESSAGE_COOLDOWN_MS = 2000;
    /**
     * Time in milliseconds of the last block message, per attacker UUID. Nothing here removes
     * entries; each attacker keeps the entry from the last message they were shown.
     */
    private static final Map<UUID, Long> lastMessageTime = new HashMap<>();

    @SubscribeEvent
    public static void onPlayerHit(AttackEntityEvent event) {

        if (!(event.getEntity() instanceof ServerPlayer attacker)) return;
        if (!(event.getTarget() instanceof ServerPlayer target)) return;

        DuelManager duelManager = DuelManager.getInstance();

        boolean attackerInDuel = duelManager.isInDuel(attacker);
        boolean targetInDuel = duelManager.isInDuel(target);

        // Außerhalb von Duels ignorieren
        if (!attackerInDuel && !targetInDuel) return;

        // ✔ Duell-Partner dürfen sich angreifen
        if (duelManager.isDuelPair(attacker, target)) return;

        // ❌ Alles andere wird blockiert
        block(event, attacker, "§cDu kannst während eines Duells keine außenstehenden Spieler angreifen.");
    }

    private static void block(AttackEntityEvent event, ServerPlayer attacker, String message) {
        // The cancel comes before the cooldown test, so every disallowed attack is stopped even
        // when no message is shown.
        event.setCanceled(true); // Angriff abbrechen

        long now = System.currentTimeMillis();
        long last = lastMessageTime.getOrDefault(attacker.m_20148_(), 0L);

        // Example with the 2000 ms cooldown: a block at 10000 sends a message, one at 11500 is
        // silent (1500 < 2000), and one at 12000 sends again. An attacker's first block finds last
        // at 0 and so always gets the message.
        if (now - last >= MESSAGE_COOLDOWN_MS) {
            attacker.m_213846_(HeartsMod.createKriegerTag().m_7220_(Component.m_237113_(message)));
            lastMessageTime.put(attacker.m_20148_(), now);
        }
    }
}
