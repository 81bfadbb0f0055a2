// Stand-in for Forge 47: a player attacks an entity
package net.minecraftforge.event.entity.player;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

public class AttackEntityEvent extends PlayerEvent {
    private final Entity target;
    public AttackEntityEvent(Player p, Entity t) { super(p); target = t; }
    public Entity getTarget() { return target; }
}
