// Stand-in for Minecraft 1.20.1: a player: profile, inventory, cooldowns, open menu, game mode.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.List;

import com.mojang.authlib.GameProfile;

import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemCooldowns;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import top.theillusivec4.curios.api.CuriosApi;

public abstract class Player extends LivingEntity {
    private final GameProfile profile;
    private final Inventory inventory = new Inventory();
    private final ItemCooldowns cooldowns = new ItemCooldowns();
    public final AbstractContainerMenu inventoryMenu = new AbstractContainerMenu(null);
    public AbstractContainerMenu f_36096_ = inventoryMenu;
    private String gameMode = "survival";

    @SuppressWarnings({"unchecked", "rawtypes"})
    protected Player(Level level, GameProfile profile) {
        super((EntityType) EntityType.PLAYER, level);
        this.profile = profile;
        this.uuid = profile.getId();
    }

    public GameProfile m_36316_() { return profile; }
    public Inventory m_150109_() { return inventory; }
    public ItemCooldowns m_36335_() { return cooldowns; }
    public void m_6915_() { f_36096_ = inventoryMenu; }
    public String getGameMode() { return gameMode; }
    public void setGameMode(String gameMode) { this.gameMode = gameMode; }
    public boolean m_7500_() { return gameMode.equals("creative"); }
    public boolean m_5833_() { return gameMode.equals("spectator"); }

    @Override
    public Component m_7755_() { return Component.m_237113_(profile.getName()); }

    public void m_213846_(Component message) {}
    public void m_5661_(Component message, boolean actionBar) {}
    public void m_6330_(SoundEvent sound, SoundSource source, float volume, float pitch) {}

    @Override
    public ItemStack m_6844_(EquipmentSlot slot) {
        return switch (slot) {
            // The main hand is always slot 0 here, while Minecraft returns the selected hotbar
            // slot.
            case MAINHAND -> inventory.f_35974_.get(0);
            case OFFHAND -> inventory.f_35976_.get(0);
            default -> inventory.f_35975_.get(slot.ordinal() - 2);
        };
    }

    @Override
    public void m_8061_(EquipmentSlot slot, ItemStack stack) {
        switch (slot) {
            case MAINHAND -> inventory.f_35974_.set(0, stack);
            case OFFHAND -> inventory.f_35976_.set(0, stack);
            default -> inventory.f_35975_.set(slot.ordinal() - 2, stack);
        }
    }

    @Override
    protected List<ItemStack> takeDeathDrops() {
        List<ItemStack> drops = new ArrayList<>(inventory.f_35974_);
        drops.addAll(inventory.f_35975_);
        drops.addAll(inventory.f_35976_);
        drops.addAll(CuriosApi.takeAll(this));
        inventory.m_6211_();
        return drops;
    }

    @Override
    protected void afterDeath() {}

    @Override
    public void tick() {
        super.tick();
        cooldowns.tick();
    }
}
