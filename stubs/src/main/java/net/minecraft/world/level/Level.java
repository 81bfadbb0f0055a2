// Stand-in for Minecraft 1.20.1: a flat level: stone up to y=63, air above, blocks set by the console.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.RandomizableContainerBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.border.WorldBorder;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;

public abstract class Level {
    public final boolean f_46443_;
    protected final MinecraftServer server;
    private final Map<Integer, Entity> entities = new LinkedHashMap<>();
    private final Map<BlockPos, Block> blocks = new HashMap<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new HashMap<>();
    private final RandomSource random = RandomSource.create();
    private final WorldBorder worldBorder = new WorldBorder();

    protected Level(MinecraftServer server, boolean clientSide) {
        this.server = server;
        this.f_46443_ = clientSide;
    }

    public boolean m_5776_() { return f_46443_; }
    public MinecraftServer m_7654_() { return server; }
    public RandomSource m_213780_() { return random; }
    public WorldBorder m_6857_() { return worldBorder; }

    public BlockState m_8055_(BlockPos pos) {
        Block block = blocks.get(pos);
        if (block == null) block = pos.m_123342_() <= 63 ? Blocks.STONE : Blocks.AIR;
        return block.defaultBlockState();
    }

    public void setBlock(BlockPos pos, Block block) {
        blocks.put(pos, block);
        ResourceLocation menuId = block.getMenuId();
        if (menuId != null) blockEntities.put(pos, new RandomizableContainerBlockEntity(menuId));
        else blockEntities.remove(pos);
    }

    public BlockEntity m_7702_(BlockPos pos) { return blockEntities.get(pos); }

    /**
     * The heightmap type is ignored here, unlike Minecraft, where it picks which blocks count, for
     * instance whether leaves or fluids do.
     */
    public BlockPos m_5452_(Heightmap.Types type, BlockPos pos) {
        int y = 64;
        for (Map.Entry<BlockPos, Block> e : blocks.entrySet()) {
            BlockPos p = e.getKey();
            if (p.m_123341_() == pos.m_123341_() && p.m_123343_() == pos.m_123343_() && e.getValue() != Blocks.AIR) {
                y = Math.max(y, p.m_123342_() + 1);
            }
        }
        return new BlockPos(pos.m_123341_(), y, pos.m_123343_());
    }

    public boolean m_7967_(Entity entity) {
        // This always succeeds here, unlike Minecraft, which can refuse the entity, for example
        // when its UUID is already present.
        entity.setLevel(this);
        entities.put(entity.getId(), entity);
        return true;
    }

    public void removeEntity(Entity entity) { entities.remove(entity.getId()); }

    public List<Entity> getEntities() { return new ArrayList<>(entities.values()); }

    public Entity getEntity(int id) { return entities.get(id); }

    public abstract List<? extends Player> m_6907_();

    public <T extends Entity> List<T> m_6443_(Class<T> type, AABB box, Predicate<? super T> filter) {
        List<T> found = new ArrayList<>();
        for (Entity e : getEntities()) {
            // An entity counts when its position lies in the box, whereas Minecraft tests whether
            // its bounding box intersects it.
            if (type.isInstance(e) && box.contains(e.m_20185_(), e.m_20186_(), e.m_20189_()) && filter.test(type.cast(e))) {
                found.add(type.cast(e));
            }
        }
        return found;
    }

    public Player m_45930_(Entity entity, double maxDistance) {
        // Spectators are not excluded here, unlike Minecraft, which skips them when looking for
        // the nearest player.
        return m_6907_().stream().filter(Entity::m_6084_)
                .filter(p -> maxDistance < 0 || distance(p, entity) <= maxDistance)
                .min(Comparator.comparingDouble(p -> distance(p, entity))).orElse(null);
    }

    private static double distance(Entity a, Entity b) {
        double dx = a.m_20185_() - b.m_20185_(), dy = a.m_20186_() - b.m_20186_(), dz = a.m_20189_() - b.m_20189_();
        return Math.sqrt(dx * dx + dy * dy + dz * dz);
    }

    public Player m_46003_(UUID uuid) {
        for (Player p : m_6907_()) {
            if (p.m_20148_().equals(uuid)) return p;
        }
        return null;
    }
}
