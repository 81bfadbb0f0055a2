// Stand-in for Forge 47: the logical side (client or server)
package net.minecraftforge.fml;

public enum LogicalSide { CLIENT, SERVER }
