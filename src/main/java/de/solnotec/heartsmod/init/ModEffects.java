/*
 * Declares the deferred registry for mob effects in the heartsmod namespace, with lifesaver as its
 * one entry, built from LifesaverEffect's constructor. register must be given the mod event bus
 * during setup so the effect is created when the registries fill.
 */
package de.solnotec.heartsmod.init;

import de.solnotec.heartsmod.effects.LifesaverEffect;

import net.minecraft.world.effect.MobEffect;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ModEffects {
    public static final DeferredRegister<MobEffect> EFFECTS =
            DeferredRegister.create(ForgeRegistries.MOB_EFFECTS, "heartsmod");

    /**
     * LIFESAVER.get() only resolves after that registry event has run.
     */
    public static final RegistryObject<MobEffect> LIFESAVER = EFFECTS.register("lifesaver", LifesaverEffect::new);

    public static void register(IEventBus bus) {
        EFFECTS.register(bus);
    }
}
