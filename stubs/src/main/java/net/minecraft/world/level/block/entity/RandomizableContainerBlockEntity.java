// Stand-in for Minecraft 1.20.1: a container block entity (chest, barrel, shulker box, hopper).
package net.minecraft.world.level.block.entity;

import net.minecraft.resources.ResourceLocation;

public class RandomizableContainerBlockEntity extends BlockEntity {
    private final ResourceLocation menuId;

    public RandomizableContainerBlockEntity(ResourceLocation menuId) { this.menuId = menuId; }

    public ResourceLocation getMenuId() { return menuId; }
}
