// Stand-in for Minecraft 1.20.1: the Chest block type.
package net.minecraft.world.level.block;

public class ChestBlock extends Block {
    public ChestBlock(String id, String menuId) { super(id, true, menuId); }
}
