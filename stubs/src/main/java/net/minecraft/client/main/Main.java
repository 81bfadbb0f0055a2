// Stand-in for Minecraft 1.20.1's client start: a client with its integrated server, reading console lines from stdin.
package net.minecraft.client.main;

import net.minecraft.client.ClientConsole;
import net.minecraft.client.Minecraft;

public class Main {
    public static void main(String[] args) throws Exception {
        Minecraft.m_91087_();
        net.minecraft.server.Main.run(new ClientConsole());
    }
}
