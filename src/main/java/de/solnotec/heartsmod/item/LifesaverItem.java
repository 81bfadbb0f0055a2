package de.solnotec.heartsmod.item;

import net.minecraft.world.item.Item;

/**
 * The lifesaver curio; worn in the "lifesaver" Curios slot it saves one life in combat.
 */
public class LifesaverItem extends Item {
    /**
     * This behaves as a plain Item. Nothing here checks the slot.
     */
    public LifesaverItem(Item.Properties properties) {
        super(properties);
    }
}
