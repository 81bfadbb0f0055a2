// Stand-in for Minecraft 1.20.1: the ShulkerBox block type.
package net.minecraft.world.level.block;

public class ShulkerBoxBlock extends Block {
    public ShulkerBoxBlock(String id, String menuId) { super(id, true, menuId); }
}
