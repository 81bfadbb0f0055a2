/*
 * Keeps players who have an entry in HeartsMod.combatStatus from using the backpacked mod's
 * backpack menu, unless the config flag BACKPACK_IN_COMBAT_ENABLED is on. On each container open,
 * it checks three things in order: that the player is a server player, that they have a combat
 * entry, and the config flag. Only then does it map the menu type to its registry id and compare
 * that id with the fixed one.
 */
package de.solnotec.heartsmod.mckiregerintigration.backpacked;

import de.solnotec.heartsmod.HeartsMod;
import de.solnotec.heartsmod.config.KriegerModConfig;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.MenuType;
import net.minecraftforge.event.entity.player.PlayerContainerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

@Mod.EventBusSubscriber(modid = "heartsmod", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class BackpackBlocker {

    /**
     * Calling equals on this constant, rather than on the looked-up key, means a null registry key
     * compares as false instead of throwing.
     */
    private static final ResourceLocation BACKPACK_MENU_ID =
            new ResourceLocation("backpacked", "backpack");

    @SubscribeEvent
    public static void onOpenContainer(PlayerContainerEvent.Open event) {
        if (!(event.getEntity() instanceof ServerPlayer player))
            return;

        if (!HeartsMod.combatStatus.containsKey(player.m_20148_()))
            return;

        // A true flag means backpacks stay usable during combat, so the event is left untouched.
        if (KriegerModConfig.BACKPACK_IN_COMBAT_ENABLED.get())
            return;

        MenuType<?> menuType = event.getContainer().m_6772_();
        ResourceLocation menuId = ForgeRegistries.MENU_TYPES.getKey(menuType);

        if (BACKPACK_MENU_ID.equals(menuId)) {
            player.m_6915_();
            player.m_213846_(
                    HeartsMod.createKriegerTag()
                            .m_7220_(Component.m_237115_("heartsmod.message.backpack_blocked_combat")
                                    .m_130940_(ChatFormatting.RED))
            );
        }
    }
}
