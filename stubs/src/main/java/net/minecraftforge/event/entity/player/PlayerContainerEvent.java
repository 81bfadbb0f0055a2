// Stand-in for Forge 47: a player's container menu events
package net.minecraftforge.event.entity.player;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;

public class PlayerContainerEvent extends PlayerEvent {
    private final AbstractContainerMenu container;
    public PlayerContainerEvent(Player p, AbstractContainerMenu c) { super(p); container = c; }
    public AbstractContainerMenu getContainer() { return container; }
    public static class Open extends PlayerContainerEvent {
        public Open(Player p, AbstractContainerMenu c) { super(p, c); }
    }
}
