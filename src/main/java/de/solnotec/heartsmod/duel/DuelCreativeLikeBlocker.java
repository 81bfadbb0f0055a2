/*
 * Cancels a LivingAttackEvent between two players when at least one of them is in a duel and they
 * are not each other's duel partner. Fights between players who are both outside any duel pass
 * through untouched.
 */
package de.solnotec.heartsmod.duel;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber
public class DuelCreativeLikeBlocker {

    @SubscribeEvent
    public static void onAttack(LivingAttackEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer target)) return;
        // Only a source whose m_7639_() is a ServerPlayer is filtered, so damage without such a
        // source is never cancelled here.
        if (!(event.getSource().m_7639_() instanceof ServerPlayer attacker)) return;

        DuelManager duelManager = DuelManager.getInstance();

        boolean attackerInDuel = duelManager.isInDuel(attacker);
        boolean targetInDuel = duelManager.isInDuel(target);

        // außerhalb der Duelle ignorieren
        if (!attackerInDuel && !targetInDuel) return;

        // ✔ Duel-Partner dürfen sich treffen
        if (duelManager.isDuelPair(attacker, target)) return;

        // ❌ Alles andere wird blockiert
        event.setCanceled(true);
    }
}
