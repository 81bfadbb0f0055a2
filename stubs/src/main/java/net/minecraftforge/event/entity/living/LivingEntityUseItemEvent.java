// Stand-in for Forge 47: a living entity uses an item over time
package net.minecraftforge.event.entity.living;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

public class LivingEntityUseItemEvent extends LivingEvent {
    private final ItemStack item;
    /**
     * The duration is ignored; Forge's event keeps it, with getDuration and setDuration.
     */
    public LivingEntityUseItemEvent(LivingEntity e, ItemStack i, int d) { super(e); item = i; }
    public ItemStack getItem() { return item; }
    public static class Tick extends LivingEntityUseItemEvent {
        public Tick(LivingEntity e, ItemStack i, int d) { super(e, i, d); }
    }
}
