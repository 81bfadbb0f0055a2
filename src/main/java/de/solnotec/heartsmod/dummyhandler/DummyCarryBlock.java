package de.solnotec.heartsmod.dummyhandler;

import de.solnotec.heartsmod.HeartsMod;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Verhindert, dass schleichende Spieler mit Dummys interagieren.
 */
@Mod.EventBusSubscriber
public class DummyCarryBlock {

    /**
     * Blockiert Rechtsklicks mit Schleichen auf Dummys.
     *
     * @param event Das Ereignis beim Klicken auf Entitäten.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onEntityInteractSpecific(PlayerInteractEvent.EntityInteractSpecific event) {
        // Only dummies are handled here; every other interaction target passes through untouched.
        if (!(event.getTarget() instanceof DummyEntity)) return;
        // The check runs on the server side only, so the chat message is sent once and the
        // cancellation is decided there.
        if (event.getLevel().m_5776_()) return;

        Entity player = event.getEntity();
        if (player instanceof ServerPlayer serverPlayer) {
            // Ohne Schleichen bleibt die Interaktion erlaubt
            if (!serverPlayer.m_6144_()) return;

            // Ansonsten: Blockieren
            serverPlayer.m_213846_(
                    HeartsMod.createKriegerTag().m_7220_(Component.m_237113_("Du kannst keine Interaktionen mit dem Dummy durchführen."))
            );
            // Cancelling alone does not fix the hand's outcome; FAIL is set so the interaction is
            // reported as failed rather than passed on.
            event.setCancellationResult(InteractionResult.FAIL);
            event.setCanceled(true);
        }
    }
}
