/*
 * Plays a 27-frame animation full-screen over the death screen on the client. A StartVideoPacket
 * queues startVideo(), which builds the frame locations once, resets to frame 1 and plays the
 * sound given to init(). While playing, each death screen render is cancelled and replaced by a
 * black fill plus the current frame, advancing every 30 ms. Passing the last frame stops playback,
 * and the normal screen draws again. Frame locations are also prepared at client login.
 */
package de.solnotec.heartsmod.client;

import com.mojang.blaze3d.systems.RenderSystem;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.DeathScreen;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.NetworkEvent;

/**
 * Verwalten und Rendern des Videos als Overlay.
 */
@Mod.EventBusSubscriber(modid = "heartsmod", value = Dist.CLIENT)
public class VideoOverlay {
    private static final Minecraft mc = Minecraft.m_91087_();

    /**
     * Index 0 stays null: frames fill indexes 1 to 27 and playback starts at 1, so index 0 is
     * never drawn.
     */
    private static final ResourceLocation[] FRAMES = new ResourceLocation[28];

    private static SoundEvent animationSound;
    private static boolean framesLoaded = false;

    // Speichert die Sichtbarkeit der Widgets
    private static final Map<AbstractWidget, Boolean> widgetVisibilityMap = new HashMap<>();

    /**
     * Until this is called, animationSound is null and startVideo plays the frames without sound.
     */
    public static void init(SoundEvent sound) {
        animationSound = sound;
    }

    public static void loadFramesIfNeeded() {
        if (framesLoaded) return;
        for (int i = 1; i < FRAMES.length; i++) {
            // %03d zero-pads, so i=7 gives "007" and the file ezgif-frame-007.png.
            String formattedIndex = String.format("%03d", i);
            FRAMES[i] = new ResourceLocation("heartsmod:textures/gui/gif/ezgif-frame-" + formattedIndex + ".png");
        }
        framesLoaded = true;
    }

    private static int currentFrame = 1;
    private static long lastFrameTime = 0;
    private static final long FRAME_DURATION_MS = 30;
    private static final AtomicBoolean videoPlaying = new AtomicBoolean(false);

    public static void startVideo() {
        loadFramesIfNeeded();
        videoPlaying.set(true);
        currentFrame = 1;
        // Starting the clock now holds frame 1 for a full 30 ms before the first advance.
        lastFrameTime = System.currentTimeMillis();
        if (animationSound != null) {
            mc.m_91106_().m_120367_(SimpleSoundInstance.m_119752_(animationSound, 1.0F));
        }
    }

    public static void stopVideo() {
        videoPlaying.set(false);
    }

    private static void restoreWidgetVisibility() {
        widgetVisibilityMap.forEach((widget, visible) -> widget.f_93624_ = visible);
        widgetVisibilityMap.clear();
    }

    @SubscribeEvent
    public static void onRenderOverlay(RenderGuiOverlayEvent.Pre event) {
    }

    @SubscribeEvent
    public static void onScreenRenderPre(ScreenEvent.Render.Pre event) {
        // Only the death screen is replaced; while another screen is shown, nothing is covered and
        // the frame does not advance.
        if (videoPlaying.get() && event.getScreen() instanceof DeathScreen) {
            // Cancelling keeps the death screen from drawing this time; once playback stops, this
            // check fails and the screen renders as usual.
            event.setCanceled(true);

            GuiGraphics gg = event.getGuiGraphics();
            int width = mc.m_91268_().m_85445_();
            int height = mc.m_91268_().m_85446_();

            // The opaque black fill covers whatever was drawn before the frame.
            gg.m_280509_(0, 0, width, height, 0xFF000000);

            renderFullscreenGif(gg);
            return;
        }
    }

    @SubscribeEvent
    public static void onScreenRender(ScreenEvent.Render.Post event) {
    }

    private static void renderFullscreenGif(GuiGraphics guiGraphics) {
        long now = System.currentTimeMillis();
        // Advances at most one frame per call, so a slow render rate stretches the animation
        // instead of skipping frames. At frame 27 the next advance gives 28, which equals
        // FRAMES.length, so playback stops and this render shows only the black fill.
        if (now - lastFrameTime >= FRAME_DURATION_MS) {
            currentFrame++;
            lastFrameTime = now;
            if (currentFrame >= FRAMES.length) {
                stopVideo();
                return;
            }
        }

        int width = mc.m_91268_().m_85445_();
        int height = mc.m_91268_().m_85446_();

        // Setzt die Textur und zeichnet das aktuelle Frame bildschirmfüllend
        RenderSystem.setShaderTexture(0, FRAMES[currentFrame]);
        guiGraphics.m_280411_(FRAMES[currentFrame], 0, 0, width, height, 0.0f, 0.0f, width, height, width, height);
    }

    @SubscribeEvent
    public static void onScreenInit(ScreenEvent.Init.Post event) {
    }

    public static class StartVideoPacket {
        /**
         * The packet carries no data: encode writes nothing and decode returns a fresh instance.
         */
        public static void encode(StartVideoPacket msg, FriendlyByteBuf buf) {}
        public static StartVideoPacket decode(FriendlyByteBuf buf) { return new StartVideoPacket(); }
        public static void handle(StartVideoPacket msg, Supplier<NetworkEvent.Context> ctx) {
            // enqueueWork runs startVideo on the client main thread rather than the network
            // thread, the same thread the render handlers use.
            ctx.get().enqueueWork(VideoOverlay::startVideo);
            ctx.get().setPacketHandled(true);
        }
    }

    @SubscribeEvent
    public static void onClientJoin(ClientPlayerNetworkEvent.LoggingIn event) {
        // Preloading here means the first startVideo finds framesLoaded already true.
        loadFramesIfNeeded();
    }
}
