// Stand-in for Minecraft 1.20.1: a mob, whose equipment drops by its drop chances when a player killed it (or a chance above 1).
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class Mob extends LivingEntity {
    private final Map<EquipmentSlot, Float> dropChances = new EnumMap<>(EquipmentSlot.class);
    private boolean persistenceRequired, noAi;

    protected Mob(EntityType<? extends Mob> type, Level level) { super(type, level); }

    public void m_21530_() { persistenceRequired = true; }
    public void m_21557_(boolean noAi) { this.noAi = noAi; }
    public void m_21409_(EquipmentSlot slot, float chance) { dropChances.put(slot, chance); }

    @Override
    protected List<ItemStack> takeDeathDrops() {
        List<ItemStack> drops = new ArrayList<>();
        boolean byPlayer = m_21225_() != null && m_21225_().m_7639_() instanceof Player;
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            float chance = dropChances.getOrDefault(slot, 0.085f);
            // Looting does not change the roll here, unlike Minecraft, which lowers the random
            // roll by 0.01 per looting level.
            if ((byPlayer || chance > 1) && level.m_213780_().m_188501_() < chance) drops.add(m_6844_(slot));
        }
        return drops;
    }
}
