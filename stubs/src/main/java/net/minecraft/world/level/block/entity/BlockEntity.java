// Stand-in for Minecraft 1.20.1: a block entity.
package net.minecraft.world.level.block.entity;

public class BlockEntity {
}
