/*
 * Declares the deferred entity-type registry for the heartsmod namespace with a single entry,
 * dummy, and supplies that type's attributes. ENTITIES must be registered on the mod event bus
 * before DUMMY.get() can resolve. registerEntityAttributes has to be subscribed to the
 * attribute-creation event, which reads DUMMY.
 */
package de.solnotec.heartsmod.init;

import de.solnotec.heartsmod.dummyhandler.DummyEntity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * Entity types of the "heartsmod" namespace: the player-sized dummy that stands in for a player
 * who logged out.
 */
public class ModEntities {
    public static final DeferredRegister<EntityType<?>> ENTITIES =
            DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, "heartsmod");

    public static final RegistryObject<EntityType<DummyEntity>> DUMMY =
            ENTITIES.register("dummy", () -> EntityType.Builder.<DummyEntity>m_20704_(DummyEntity::new, MobCategory.MONSTER)
                    .m_20699_(0.6F, 1.8F)
                    .m_20712_("dummy"));

    public static void registerEntityAttributes(EntityAttributeCreationEvent event) {
        // The dummy reuses the attribute set from Zombie.m_34328_().m_22265_() instead of defining
        // its own; DUMMY.get() needs the entity registry filled by this point.
        event.put(DUMMY.get(), Zombie.m_34328_().m_22265_());
    }
}
