// Stand-in for Minecraft 1.20.1: an item type; use() is what a right-click with it does.
package net.minecraft.world.item;

import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.ForgeRegistries;

public class Item {
    public Item(Properties properties) {}

    public InteractionResult use(Level level, Player player, ItemStack stack) { return InteractionResult.PASS; }

    /**
     * This gives the full id; the game gives only its path.
     */
    @Override
    public String toString() { return String.valueOf(ForgeRegistries.ITEMS.getKey(this)); }

    public static class Properties {
        public Properties m_41487_(int maxStackSize) { return this; }
    }
}
