// Stand-in for Minecraft 1.20.1: a menu type, registered in MENU_TYPES.
package net.minecraft.world.inventory;

public class MenuType<T extends AbstractContainerMenu> {
}
