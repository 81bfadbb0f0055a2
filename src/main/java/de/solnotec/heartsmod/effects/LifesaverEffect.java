/*
 * Defines a beneficial mob effect with a fixed display colour whose per-tick check returns false
 * for every duration and amplifier.
 */
package de.solnotec.heartsmod.effects;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;

public class LifesaverEffect extends MobEffect {
    public LifesaverEffect() {
        super(MobEffectCategory.BENEFICIAL, 0x66CCFF);
    }
    @Override
    public boolean m_6584_(int duration, int amplifier) {
        return false; // Kein periodischer Effekt-Tick
    }
}
