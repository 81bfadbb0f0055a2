// Stand-in for Minecraft 1.20.1: a boss bar with an id.
package net.minecraft.server.bossevents;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerBossEvent;

public class CustomBossEvent extends ServerBossEvent {
    /**
     * The id is ignored here.
     */
    public CustomBossEvent(ResourceLocation id, Component name) { super(name, BossBarColor.WHITE, BossBarOverlay.PROGRESS); }
}
