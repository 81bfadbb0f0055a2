// Stand-in for Minecraft 1.20.1: a block type; a container block names the menu it opens.
package net.minecraft.world.level.block;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.state.BlockState;

public class Block {
    private final String id;
    private final boolean solid;
    private final String menuId;
    private final BlockState state = new BlockState(this);

    public Block(String id, boolean solid, String menuId) {
        this.id = id;
        this.solid = solid;
        this.menuId = menuId;
    }

    public Item m_5456_() { return Items.vanilla(id); }
    public BlockState defaultBlockState() { return state; }
    public boolean isSolid() { return solid; }
    public ResourceLocation getMenuId() { return menuId == null ? null : new ResourceLocation(menuId); }

    @Override
    public String toString() { return "minecraft:" + id; }
}
