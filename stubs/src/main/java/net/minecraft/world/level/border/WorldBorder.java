// Stand-in for Minecraft 1.20.1: the world border, 30 million blocks from the centre.
package net.minecraft.world.level.border;

import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.shapes.VoxelShape;

public class WorldBorder {
    public VoxelShape m_61946_() {
        return new VoxelShape(new AABB(-3.0E7, -2048, -3.0E7, 3.0E7, 2048, 3.0E7));
    }
}
