// Stand-in for Forge 47: damage is about to be applied to a living entity
package net.minecraftforge.event.entity.living;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;

public class LivingDamageEvent extends LivingEvent {
    private final DamageSource source;
    private float amount;
    public LivingDamageEvent(LivingEntity e, DamageSource s, float a) { super(e); source = s; amount = a; }
    public DamageSource getSource() { return source; }
    /**
     * No setAmount here; Forge lets handlers change the damage.
     */
    public float getAmount() { return amount; }
}
