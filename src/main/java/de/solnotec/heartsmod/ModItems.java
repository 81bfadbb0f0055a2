/*
 * Declares the mod's deferred item registry under the "heartsmod" namespace with one entry,
 * "lifesaver", supplied as a LifesaverItem built from properties passed through m_41487_(1).
 * register() attaches these deferred entries to the mod event bus taken from
 * FMLJavaModLoadingContext, and the entries are only registered after that call.
 */
package de.solnotec.heartsmod;

import de.solnotec.heartsmod.item.LifesaverItem;

import net.minecraft.world.item.Item;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ModItems {
    public static final DeferredRegister<Item> ITEMS =
            DeferredRegister.create(ForgeRegistries.ITEMS, "heartsmod");

    public static final RegistryObject<Item> LIFESAVER_ITEM =
            ITEMS.register("lifesaver", () -> new LifesaverItem(new Item.Properties().m_41487_(1)));

    public static void register() {
        ITEMS.register(FMLJavaModLoadingContext.get().getModEventBus());
    }
}
