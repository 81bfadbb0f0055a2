// Stand-in for Minecraft 1.20.1: a connected player; what it is sent is printed as "[Name] ...".
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentUtils;
import net.minecraft.server.Console;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerContainerEvent;
import net.minecraftforge.registries.ForgeRegistries;

public class ServerPlayer extends net.minecraft.world.entity.player.Player {
    public final ServerGamePacketListenerImpl f_8906_;
    private final MinecraftServer server;
    private String lastActionBar;
    public boolean local;

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile) {
        super(level, profile);
        this.server = server;
        this.f_8906_ = new ServerGamePacketListenerImpl(server, this);
    }

    public ServerLevel m_284548_() { return (ServerLevel) level; }

    public void print(String text) { Console.print("[" + m_36316_().getName() + "] " + text); }

    @Override
    public void m_213846_(Component message) { print(ComponentUtils.plain(message)); }

    @Override
    public void m_5661_(Component message, boolean actionBar) {
        String text = ComponentUtils.plain(message);
        if (!actionBar) print(text);
        else if (!text.equals(lastActionBar)) print("(action bar) " + text);
        if (actionBar) lastActionBar = text;
    }

    @Override
    public void m_6330_(SoundEvent sound, SoundSource source, float volume, float pitch) { print("sound " + sound.m_11660_()); }

    @Override
    public boolean m_20310_(int permissionLevel) { return server.m_6846_().getOpLevel(this) >= permissionLevel; }

    /**
     * Takes a menu type instead of the game's menu provider, and only prints and posts the open
     * event, with no container contents.
     */
    public void openMenu(MenuType<?> type) {
        f_36096_ = new AbstractContainerMenu(type);
        print("opens menu " + ForgeRegistries.MENU_TYPES.getKey(type));
        MinecraftForge.EVENT_BUS.post(new PlayerContainerEvent.Open(this, f_36096_));
    }

    @Override
    public void m_6915_() {
        if (f_36096_ != inventoryMenu) print("closes menu " + ForgeRegistries.MENU_TYPES.getKey(f_36096_.m_6772_()));
        super.m_6915_();
    }
}
