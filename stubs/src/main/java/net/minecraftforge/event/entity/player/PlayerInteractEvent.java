// Stand-in for Forge 47: a player right-clicks an item, a block or an entity
package net.minecraftforge.event.entity.player;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class PlayerInteractEvent extends PlayerEvent {
    private final BlockPos pos;
    private InteractionResult result = InteractionResult.PASS;
    public PlayerInteractEvent(Player p, BlockPos pos) { super(p); this.pos = pos; }
    public Level getLevel() { return getEntity().m_9236_(); }
    public BlockPos getPos() { return pos; }
    /**
     * There is no hand here, so this always calls m_21205_; Forge returns the stack in the event's
     * own hand.
     */
    public ItemStack getItemStack() { return getEntity().m_21205_(); }
    public InteractionResult getCancellationResult() { return result; }
    public void setCancellationResult(InteractionResult r) { result = r; }
    public static class RightClickItem extends PlayerInteractEvent {
        public RightClickItem(Player p) { super(p, p.m_20183_()); }
    }
    public static class RightClickBlock extends PlayerInteractEvent {
        public RightClickBlock(Player p, BlockPos pos) { super(p, pos); }
    }
    public static class EntityInteractSpecific extends PlayerInteractEvent {
        private final Entity target;
        public EntityInteractSpecific(Player p, Entity t) { super(p, t.m_20183_()); target = t; }
        public Entity getTarget() { return target; }
    }
}
