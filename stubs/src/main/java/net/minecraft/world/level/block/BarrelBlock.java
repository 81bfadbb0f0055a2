// Stand-in for Minecraft 1.20.1: the Barrel block type.
package net.minecraft.world.level.block;

public class BarrelBlock extends Block {
    public BarrelBlock(String id, String menuId) { super(id, true, menuId); }
}
