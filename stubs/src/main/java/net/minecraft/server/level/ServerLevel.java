// Stand-in for Minecraft 1.20.1: the server's overworld: players, forced chunks, day time, weather.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public class ServerLevel extends Level {
    private final List<ServerPlayer> players = new ArrayList<>();
    private final Set<String> forcedChunks = new LinkedHashSet<>();
    private long dayTime;
    private boolean raining, thundering;

    public ServerLevel(MinecraftServer server) { super(server, false); }

    @Override
    public List<ServerPlayer> m_6907_() { return players; }

    public boolean m_8602_(int x, int z, boolean forced) {
        return forced ? forcedChunks.add(x + "," + z) : forcedChunks.remove(x + "," + z);
    }

    public void m_8615_(long time) { dayTime = time; }

    /**
     * Both durations are ignored here, while the game uses them to time how long clear or rainy
     * weather lasts.
     */
    public void m_8606_(int clearTime, int weatherTime, boolean raining, boolean thundering) {
        this.raining = raining;
        this.thundering = thundering;
    }

    public String describe() {
        return "day time " + dayTime + ", weather " + (thundering ? "thunder" : raining ? "rain" : "clear")
                + ", forced chunks " + forcedChunks;
    }

    public void tick() {
        for (Entity e : getEntities()) {
            if (!(e instanceof ServerPlayer)) e.tick();
        }
    }
}
