// Stand-in for Minecraft 1.20.1: the client singleton: local player, open screen, window, textures, sounds, skins.
package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.client.resources.SkinManager;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.server.Console;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.common.MinecraftForge;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();
    public LocalPlayer f_91074_;
    public Screen f_91080_;
    private final Window window = new Window(854, 480, 2);
    private final TextureManager textureManager = new TextureManager();
    private final SoundManager soundManager = new SoundManager();
    private final SkinManager skinManager = new SkinManager(textureManager);

    public static Minecraft m_91087_() { return INSTANCE; }

    public Window m_91268_() { return window; }
    public TextureManager m_91097_() { return textureManager; }
    public SoundManager m_91106_() { return soundManager; }
    public SkinManager m_91109_() { return skinManager; }

    public void setScreen(Screen screen) {
        f_91080_ = screen;
        // Null just clears the screen here, whereas Minecraft's own setScreen opens the title
        // screen with no world and the death screen for a dying player.
        if (screen == null) return;
        screen.init(window.m_85445_(), window.m_85446_());
        MinecraftForge.EVENT_BUS.post(new ScreenEvent.Init.Post(screen));
    }

    public void print(String text) {
        Console.print("[" + (f_91074_ == null ? "client" : f_91074_.m_36316_().getName()) + "] " + text);
    }
}
