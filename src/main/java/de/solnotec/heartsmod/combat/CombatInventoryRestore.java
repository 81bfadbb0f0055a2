package de.solnotec.heartsmod.combat;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Handles the restoration of a player's inventory after they die while in combat.
 * It checks if there was a saved inventory and re-adds the items to the player's 
 * newly spawned entity, so they keep the saved part of their possessions on death.
 */
@Mod.EventBusSubscriber
public class CombatInventoryRestore {

    /**
     * Called when a player "clones" their entity. This happens when a player dies
     * and respawns. We listen for this event to check if we need to restore items.
     *
     * @param event The PlayerEvent.Clone event that is being processed.
     */
    @SubscribeEvent
    public static void onClone(PlayerEvent.Clone event) {
        // We're only interested in the logic if the player died and is respawning.
        if (!event.isWasDeath()) return;

        // Both casts assume the clone event fires on the server side only; a client-side player
        // would throw ClassCastException here.
        ServerPlayer original = (ServerPlayer) event.getOriginal();
        ServerPlayer clone = (ServerPlayer) event.getEntity();

        // Check if a saved inventory tag exists from the CombatInventorySaver.
        CompoundTag data = original.getPersistentData();
        // Nothing is restored unless a tag saved earlier is present on the original entity's
        // persistent data.
        if (!data.m_128441_("heartsmod_saved_inventory")) return;

        // Iterate over the saved items and add them back to the player's new inventory.
        CompoundTag saved = data.m_128469_("heartsmod_saved_inventory");
        // Keys are the slot indices from the saver, but the positions are not reused: each stack
        // is added wherever the new inventory has room, and stacks that do not fit stay out.
        for (String key : saved.m_128431_()) {
            ItemStack stack = ItemStack.m_41712_(saved.m_128469_(key));
            clone.m_150109_().m_150079_(stack);
        }

        // Remove the saved inventory data to prevent duplication on subsequent deaths/clones.
        data.m_128473_("heartsmod_saved_inventory");
    }
}
