package de.solnotec.heartsmod.combat;

import de.solnotec.heartsmod.HeartsMod;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;

/**
 * Manages saving part of a player's inventory while they are in combat.
 * This class is responsible for randomly selecting half of the player's items
 * and storing them so they can be restored later, for instance, if the player
 * dies during combat.
 */
public class CombatInventorySaver {

    // Random instance for shuffling the item slots.
    private static final Random RANDOM = new Random();

    /**
     * Saves half of the player's inventory items randomly if they are in a "combat tagged" state.
     * This method shuffles the possible item slots and saves half of them to the player's
     * persistent data tag, allowing them to be restored after an event like death.
     *
     * @param player The player whose inventory is to be saved.
     */
    public static void saveHalfInventory(ServerPlayer player) {
        // Only players with an entry in combatStatus are handled; anyone else keeps the full
        // inventory and gets no tag.
        if (!HeartsMod.combatStatus.containsKey(player.m_20148_())) return;

        Inventory inventory = player.m_150109_();

        NonNullList<ItemStack> main = inventory.f_35974_;
        NonNullList<ItemStack> armor = inventory.f_35975_;
        NonNullList<ItemStack> offhand = inventory.f_35976_;

        // The order main, armor, offhand must match updateInventory, because indices into this
        // list become the saved keys and the write-back positions.
        List<ItemStack> combined = new ArrayList<>();
        combined.addAll(main);
        combined.addAll(armor);
        combined.addAll(offhand);

        List<Integer> occupied = new ArrayList<>();
        for (int i = 0; i < combined.size(); i++) {
            if (!combined.get(i).m_41619_()) {
                occupied.add(i);
            }
        }

        // An empty inventory writes no tag, so an older saved tag stays untouched.
        if (occupied.isEmpty()) return;

        Collections.shuffle(occupied, RANDOM);
        // Rounds up, so an odd count saves the larger half: 5 occupied slots means 3 are saved,
        // and 1 means that 1 is saved.
        int slotsToSave = (int) Math.ceil(occupied.size() / 2.0);

        CompoundTag saved = new CompoundTag();
        for (int i = 0; i < slotsToSave; i++) {
            int index = occupied.get(i);
            ItemStack stack = combined.get(index);

            CompoundTag itemTag = new CompoundTag();
            stack.m_41739_(itemTag);
            // The tag is replaced as a whole, not merged, so any previous saved set is dropped.
            saved.m_128365_(String.valueOf(index), itemTag);

            // Clears the slot in the copy only; the inventory itself changes in updateInventory.
            combined.set(index, ItemStack.f_41583_); // remove item
        }

        // The saved items are taken out of the live inventory, so they are moved into the tag
        // rather than copied.
        player.getPersistentData().m_128365_("heartsmod_saved_inventory", saved);
        updateInventory(inventory, combined);
    }

    /**
     * Updates the player's inventory with the modified list of item stacks.
     *
     * @param inventory The player's inventory to update.
     * @param combined The new list of item stacks after some have been removed.
     */
    private static void updateInventory(Inventory inventory, List<ItemStack> combined) {
        // Writes the combined list back in the same main, armor, offhand order used to build it;
        // the running index i carries on across all three lists.
        int i = 0;
        for (int j = 0; j < inventory.f_35974_.size(); j++) inventory.f_35974_.set(j, combined.get(i++));
        for (int j = 0; j < inventory.f_35975_.size(); j++) inventory.f_35975_.set(j, combined.get(i++));
        for (int j = 0; j < inventory.f_35976_.size(); j++) inventory.f_35976_.set(j, combined.get(i++));
    }
}
