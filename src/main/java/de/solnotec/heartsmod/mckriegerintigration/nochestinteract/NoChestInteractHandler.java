/*
 * Blocks right-clicks on storage blocks for players with an entry in HeartsMod.combatStatus. Each
 * RightClickBlock event is dropped early when level.f_46443_ is set or the player has no combat
 * entry. Otherwise the block and the block entity at the clicked position are classified. Any
 * match cancels the event and sends the player a red translated notice.
 */
package de.solnotec.heartsmod.mckriegerintigration.nochestinteract;

import de.solnotec.heartsmod.HeartsMod;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BarrelBlock;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.ShulkerBoxBlock;
import net.minecraft.world.level.block.entity.RandomizableContainerBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "heartsmod")
public class NoChestInteractHandler {

    @SubscribeEvent
    public static void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        Player player = event.getEntity();
        Level level = event.getLevel();
        BlockPos pos = event.getPos();

        if (level.f_46443_) return;
        if (!HeartsMod.combatStatus.containsKey(player.m_20148_())) return;

        BlockState state = level.m_8055_(pos);

        // Wir erkennen:
        // - Truhen, Fässer, Shulker-Boxen
        // - Blöcke, deren BlockEntity ein RandomizableContainerBlockEntity ist
        boolean isChest = state.m_60734_() instanceof ChestBlock;
        boolean isBarrel = state.m_60734_() instanceof BarrelBlock;
        boolean isShulker = state.m_60734_() instanceof ShulkerBoxBlock;

        // Catches loot-table containers that are not one of the three block classes above.
        // instanceof is false when m_7702_ yields no block entity, so plain blocks without one
        // fall through.
        boolean isLootContainer = level.m_7702_(pos) instanceof RandomizableContainerBlockEntity;

        // A single true test is enough. Subclasses of the three block classes match as well,
        // because the checks use instanceof.
        if (isChest || isBarrel || isShulker || isLootContainer) {
            event.setCanceled(true);
            player.m_213846_(
                    HeartsMod.createKriegerTag()
                            .m_7220_(Component.m_237115_("heartsmod.message.interaction_blocked")
                                    .m_130940_(ChatFormatting.RED))
            );
        }
    }
}
