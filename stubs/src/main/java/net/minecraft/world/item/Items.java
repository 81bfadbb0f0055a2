// Stand-in for Minecraft 1.20.1: vanilla items, created on first use (a block's id gives its BlockItem).
package net.minecraft.world.item;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.registries.ForgeRegistries;

public class Items {
    public static final Item AIR = vanilla("air");
    public static final Item f_42584_ = vanilla("ender_pearl");
    public static final Item f_42713_ = vanilla("trident");

    public static Item vanilla(String path) {
        return ForgeRegistries.ITEMS.getValue(new ResourceLocation("minecraft", path));
    }

    public static Item create(ResourceLocation id) {
        Block block = Blocks.byId(id.getPath());
        if (block != null) return new BlockItem(block, new Item.Properties());
        return switch (id.getPath()) {
            case "ender_pearl" -> new Item(new Item.Properties().m_41487_(16)) {
                public InteractionResult use(Level level, Player player, ItemStack stack) {
                    // Only the stack shrinks here; Minecraft's pearl also plays a sound, sets a
                    // 20-tick cooldown and throws the pearl.
                    if (!player.m_7500_()) stack.shrink(1);
                    return InteractionResult.SUCCESS;
                }
            };
            case "trident" -> new Item(new Item.Properties().m_41487_(1)) {
                public InteractionResult use(Level level, Player player, ItemStack stack) {
                    player.startUsingItem(stack, 72000);
                    return InteractionResult.CONSUME;
                }
            };
            default -> new Item(new Item.Properties());
        };
    }
}
