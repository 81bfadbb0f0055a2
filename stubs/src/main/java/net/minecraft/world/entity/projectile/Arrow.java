// Stand-in for Minecraft 1.20.1: an arrow shot by its owner.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;

public class Arrow extends Projectile {
    public Arrow(Entity owner) {
        super(EntityType.ARROW, owner.m_9236_());
        setOwner(owner);
        // The arrow starts at eye height; the game starts it 0.1 lower.
        m_6027_(owner.m_20185_(), owner.m_20188_(), owner.m_20189_());
    }
}
