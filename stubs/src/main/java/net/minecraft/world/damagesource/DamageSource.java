// Stand-in for Minecraft 1.20.1: what caused damage; getEntity is the attacker (a projectile's owner).
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;

public class DamageSource {
    private final Entity direct;
    private final Entity causing;

    public DamageSource(Entity direct, Entity causing) {
        this.direct = direct;
        this.causing = causing;
    }

    public Entity m_7639_() { return causing; }
}
