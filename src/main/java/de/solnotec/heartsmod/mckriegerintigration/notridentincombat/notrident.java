/*
 * Acts on every use tick of an Items.f_42713_ stack that carries Enchantments.f_44957_, for
 * players with an entry in HeartsMod.combatStatus. On a match it calls m_5810_, cancels the event
 * and sends a chat message. The subscriber is registered only on a dedicated server, so an
 * integrated server never runs it.
 */
package de.solnotec.heartsmod.mckriegerintigration.notridentincombat;

import de.solnotec.heartsmod.HeartsMod;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.entity.living.LivingEntityUseItemEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "heartsmod", value = Dist.DEDICATED_SERVER)
public class notrident {

    @SubscribeEvent
    public static void onRiptideUse(LivingEntityUseItemEvent.Tick event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        if (!HeartsMod.combatStatus.containsKey(player.m_20148_())) return;

        ItemStack stack = event.getItem();
        // Any enchantment level above zero counts, and m_6117_ must also be true for the player
        // before anything is done.
        if (stack.m_150930_(Items.f_42713_) && stack.getEnchantmentLevel(Enchantments.f_44957_) > 0
                && player.m_6117_()) {
            // Stoppe das Riptide
            player.m_5810_();
            event.setCanceled(true);
            player.m_213846_(
                    HeartsMod.createKriegerTag()
                            .m_130946_("§cDu kannst den Dreizack im Kampf nicht verwenden.")
            );
        }
    }
}
