// Stand-in for Forge 47: base of events about a living entity
package net.minecraftforge.event.entity.living;

import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.eventbus.api.Event;

public class LivingEvent extends Event {
    private final LivingEntity entity;
    public LivingEvent(LivingEntity e) { entity = e; }
    public LivingEntity getEntity() { return entity; }
}
