// Stand-in for Minecraft 1.20.1: an entity in a level, with id, UUID, position and synced data.
package net.minecraft.world.entity;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class Entity {
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);
    private final int id = NEXT_ID.getAndIncrement();
    private final EntityType<?> type;
    protected UUID uuid = UUID.randomUUID();
    protected Level level;
    private double x, y, z;
    private float yRot, xRot;
    private Component customName;
    private boolean customNameVisible, silent, invulnerable, removed, shiftKeyDown;
    private int fireTicks, frozenTicks;
    private CompoundTag persistentData = new CompoundTag();
    protected final SynchedEntityData f_19804_;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        this.f_19804_ = new SynchedEntityData();
        this.m_8097_();
    }

    protected void m_8097_() {}
    public void m_7380_(CompoundTag tag) {}
    public void m_7378_(CompoundTag tag) {}

    public int getId() { return id; }
    public EntityType<?> getType() { return type; }
    public UUID m_20148_() { return uuid; }
    /**
     * Without a custom name the type's toString is used, not the translated type description the
     * game returns.
     */
    public Component m_7755_() { return customName != null ? customName : Component.m_237113_(type.toString()); }
    public Level m_9236_() { return level; }
    public void setLevel(Level level) { this.level = level; }
    public double m_20185_() { return x; }
    public double m_20186_() { return y; }
    public double m_20189_() { return z; }
    /**
     * The eye is a fixed 1.62 above the feet for every entity, unlike the game, where it depends
     * on the entity type and pose.
     */
    public double m_20188_() { return y + 1.62; }
    public float getYRot() { return yRot; }
    public BlockPos m_20183_() { return new BlockPos((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z)); }

    public void m_6027_(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public void m_7678_(double x, double y, double z, float yRot, float xRot) {
        m_6027_(x, y, z);
        this.yRot = yRot;
        this.xRot = xRot;
    }

    public void m_146922_(float yRot) { this.yRot = yRot; }
    public void m_146926_(float xRot) { this.xRot = xRot; }
    public boolean m_6084_() { return !removed; }

    public void m_146870_() {
        removed = true;
        if (level != null) level.removeEntity(this);
    }

    public boolean m_20310_(int permissionLevel) { return false; }
    public boolean m_6144_() { return shiftKeyDown; }
    public void setShiftKeyDown(boolean shiftKeyDown) { this.shiftKeyDown = shiftKeyDown; }
    public void m_6593_(Component name) { this.customName = name; }
    public void m_20340_(boolean visible) { this.customNameVisible = visible; }
    public void m_20225_(boolean silent) { this.silent = silent; }
    public void m_20331_(boolean invulnerable) { this.invulnerable = invulnerable; }
    public boolean isInvulnerable() { return invulnerable; }
    public void m_7311_(int ticks) { fireTicks = ticks; }
    /**
     * Overwrites the fire ticks, where the game only raises them when the new value is larger,
     * after lowering it for fire protection on living entities.
     */
    public void m_20254_(int seconds) { fireTicks = seconds * 20; }
    public void m_146917_(int ticks) { frozenTicks = ticks; }
    public void m_20095_() { fireTicks = 0; }

    public ItemEntity m_5552_(ItemStack stack, float yOffset) {
        ItemEntity item = new ItemEntity(level, x, y + yOffset, z, stack);
        level.m_7967_(item);
        return item;
    }

    public CompoundTag getPersistentData() { return persistentData; }
    public void setPersistentData(CompoundTag tag) { this.persistentData = tag; }

    public void tick() {}
}
