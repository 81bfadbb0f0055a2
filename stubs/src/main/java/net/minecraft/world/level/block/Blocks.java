// Stand-in for Minecraft 1.20.1: the blocks of the flat test level.
package net.minecraft.world.level.block;

import java.util.Map;

public class Blocks {
    public static final Block AIR = new Block("air", false, null);
    public static final Block STONE = new Block("stone", true, null);
    public static final Block f_50033_ = new Block("cobweb", false, null);
    public static final Block CHEST = new ChestBlock("chest", "generic_9x3");
    public static final Block BARREL = new BarrelBlock("barrel", "generic_9x3");
    public static final Block SHULKER_BOX = new ShulkerBoxBlock("shulker_box", "shulker_box");
    public static final Block HOPPER = new Block("hopper", true, "hopper");
    private static final Map<String, Block> BY_ID = Map.of("air", AIR, "stone", STONE, "cobweb", f_50033_,
            "chest", CHEST, "barrel", BARREL, "shulker_box", SHULKER_BOX, "hopper", HOPPER);

    public static Block byId(String id) { return BY_ID.get(id); }
}
