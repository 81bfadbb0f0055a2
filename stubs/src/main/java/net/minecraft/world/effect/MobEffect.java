// Stand-in for Minecraft 1.20.1: a mob effect type.
package net.minecraft.world.effect;

public class MobEffect {
    private final MobEffectCategory category;
    private final int color;

    public MobEffect(MobEffectCategory category, int color) {
        this.category = category;
        this.color = color;
    }

    /**
     * This stub always answers false; the game's base class answers true on some ticks for a few
     * vanilla effects.
     */
    public boolean m_6584_(int duration, int amplifier) { return false; }
}
