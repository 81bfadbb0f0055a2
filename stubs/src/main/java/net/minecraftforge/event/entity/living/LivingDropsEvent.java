// Stand-in for Forge 47: a dead living entity's drops
package net.minecraftforge.event.entity.living;

import java.util.Collection;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;

public class LivingDropsEvent extends LivingEvent {
    private final DamageSource source;
    private final Collection<ItemEntity> drops;
    /**
     * No looting level or recently-hit flag, unlike Forge's constructor.
     */
    public LivingDropsEvent(LivingEntity e, DamageSource s, Collection<ItemEntity> d) { super(e); source = s; drops = d; }
    public DamageSource getSource() { return source; }
    public Collection<ItemEntity> getDrops() { return drops; }
}
