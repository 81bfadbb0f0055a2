// Stand-in for Minecraft 1.20.1: renders held items (the held-item layer takes it).
package net.minecraft.client.renderer;

public class ItemInHandRenderer {
}
