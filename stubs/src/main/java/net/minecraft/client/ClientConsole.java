// Stand-in for Minecraft 1.20.1's client: the console of a client with its integrated server. The local player
// (the first to join) gets a LocalPlayer, a DeathScreen while dead, and `render [N]` draws N frames, 16 ms apart.
package net.minecraft.client;

import java.util.concurrent.locks.LockSupport;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.DeathScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRenderers;
import net.minecraft.server.Console;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.common.MinecraftForge;

public class ClientConsole extends Console {
    private final Minecraft mc = Minecraft.m_91087_();

    public ClientConsole() throws Exception { super(Dist.CLIENT); }

    @Override
    protected void exec(String line, String[] a) {
        if (a[0].equals("render")) {
            render(a.length > 1 ? Integer.parseInt(a[1]) : 1);
            return;
        }
        try {
            super.exec(line, a);
        } finally {
            follow();
        }
    }

    private void follow() {
        ServerPlayer local = server.m_6846_().m_11314_().stream().filter(p -> p.local).findFirst().orElse(null);
        if (local == null) {
            mc.setScreen(null);
            mc.f_91074_ = null;
            return;
        }
        if (mc.f_91074_ == null || mc.f_91074_.serverPlayer() != local) {
            boolean joined = mc.f_91074_ == null;
            mc.f_91074_ = new LocalPlayer(local);
            if (joined) MinecraftForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingIn(mc.f_91074_));
        }
        if (local.m_21224_() && !(mc.f_91080_ instanceof DeathScreen)) mc.setScreen(new DeathScreen());
        if (!local.m_21224_() && mc.f_91080_ instanceof DeathScreen) mc.setScreen(null);
    }

    private void render(int frames) {
        follow();
        if (mc.f_91074_ == null) {
            print("> error: no local player has joined");
            return;
        }
        long start = System.nanoTime();
        for (int i = 1; i <= frames; i++) {
            for (long wait; (wait = start + 16_000_000L * (i - 1) - System.nanoTime()) > 0; ) LockSupport.parkNanos(wait);
            mc.print("frame " + i);
            GuiGraphics g = new GuiGraphics(mc);
            // A cancelled overlay Pre event is ignored here and Post still follows, whereas Forge
            // skips that overlay and its Post when Pre is cancelled.
            MinecraftForge.EVENT_BUS.post(new RenderGuiOverlayEvent.Pre(g));
            MinecraftForge.EVENT_BUS.post(new RenderGuiOverlayEvent.Post(g));
            Screen screen = mc.f_91080_;
            if (screen != null) {
                if (!MinecraftForge.EVENT_BUS.post(new ScreenEvent.Render.Pre(screen, g))) screen.render(g);
                MinecraftForge.EVENT_BUS.post(new ScreenEvent.Render.Post(screen, g));
            }
            PoseStack pose = new PoseStack();
            for (Entity entity : server.overworld().getEntities()) {
                EntityRenderer<Entity> renderer = EntityRenderers.get(entity.getType());
                if (renderer != null) renderer.render(entity, pose, g);
            }
        }
    }
}
