// Stand-in for Minecraft 1.20.1: the enchantments the mod and the console use.
package net.minecraft.world.item.enchantment;

import java.util.Map;

public class Enchantments {
    public static final Enchantment f_44957_ = new Enchantment("riptide");
    private static final Map<String, Enchantment> BY_NAME = Map.of("riptide", f_44957_);

    public static Enchantment byName(String name) { return BY_NAME.get(name); }
}
