// Stand-in for Minecraft 1.20.1: an open container menu of some type.
package net.minecraft.world.inventory;

public class AbstractContainerMenu {
    private final MenuType<?> type;

    public AbstractContainerMenu(MenuType<?> type) { this.type = type; }

    /**
     * This returns null for a typeless menu; the game throws instead.
     */
    public MenuType<?> m_6772_() { return type; }

    public void m_150429_() {}
}
