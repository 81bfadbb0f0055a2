// Stand-in for Minecraft 1.20.1: a living entity: health, attributes, effects, equipment, the damage pipeline.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingDropsEvent;
import net.minecraftforge.event.entity.living.LivingEntityUseItemEvent;

public abstract class LivingEntity extends Entity {
    private final Map<Attribute, AttributeInstance> attributes = new LinkedHashMap<>();
    private final Map<MobEffect, MobEffectInstance> effects = new LinkedHashMap<>();
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private float health;
    private DamageSource lastDamageSource;
    private ItemStack useItem = ItemStack.f_41583_;
    private int useItemRemaining;
    public float f_20885_;
    public float f_20883_;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        AttributeSupplier supplier = EntityType.ATTRIBUTES.get(type);
        attributes.put(Attributes.f_22276_, new AttributeInstance(Attributes.f_22276_.getDefaultValue()));
        attributes.put(Attributes.f_22279_, new AttributeInstance(Attributes.f_22279_.getDefaultValue()));
        if (supplier != null) supplier.values().forEach((a, v) -> attributes.put(a, new AttributeInstance(v)));
        health = m_21233_();
    }

    public float m_21223_() { return health; }
    public float m_21233_() { return (float) attributes.get(Attributes.f_22276_).m_22135_(); }
    public void m_21153_(float health) { this.health = Math.max(0, Math.min(health, m_21233_())); }
    public boolean m_21224_() { return health <= 0; }
    public DamageSource m_21225_() { return lastDamageSource; }
    public AttributeInstance m_21051_(Attribute attribute) { return attributes.get(attribute); }

    public boolean m_21023_(MobEffect effect) { return effects.containsKey(effect); }
    public boolean m_21195_(MobEffect effect) { return effects.remove(effect) != null; }
    public Map<MobEffect, MobEffectInstance> getActiveEffectsMap() { return effects; }

    public boolean m_7292_(MobEffectInstance instance) {
        // An existing effect of the same kind is replaced outright here, whereas Minecraft merges
        // the new instance into it and can refuse it, returning false.
        effects.put(instance.m_19544_(), instance);
        return true;
    }

    public ItemStack m_6844_(EquipmentSlot slot) { return equipment.getOrDefault(slot, ItemStack.f_41583_); }
    public void m_8061_(EquipmentSlot slot, ItemStack stack) { equipment.put(slot, stack); }
    public ItemStack m_21205_() { return m_6844_(EquipmentSlot.MAINHAND); }

    public boolean m_6117_() { return !useItem.m_41619_(); }
    public void m_5810_() { useItem = ItemStack.f_41583_; }

    public void startUsingItem(ItemStack stack, int duration) {
        useItem = stack;
        useItemRemaining = duration;
    }

    public boolean m_6469_(DamageSource source, float amount) {
        if (level.m_5776_() || m_21224_() || isInvulnerable()) return false;
        if (MinecraftForge.EVENT_BUS.post(new LivingAttackEvent(this, source, amount))) return false;
        LivingDamageEvent damage = new LivingDamageEvent(this, source, amount);
        if (MinecraftForge.EVENT_BUS.post(damage)) return false;
        lastDamageSource = source;
        // Damage is applied in full here, unlike Minecraft, which also reduces it by armour and
        // enchantments and ignores hits during the invulnerability ticks after a hit.
        m_21153_(health - damage.getAmount());
        if (m_21224_()) die(source);
        return true;
    }

    protected void die(DamageSource source) {
        if (MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(this, source))) return;
        List<ItemEntity> drops = new ArrayList<>();
        for (ItemStack stack : takeDeathDrops()) {
            if (!stack.m_41619_()) drops.add(new ItemEntity(level, m_20185_(), m_20186_(), m_20189_(), stack));
        }
        if (!MinecraftForge.EVENT_BUS.post(new LivingDropsEvent(this, source, drops))) drops.forEach(level::m_7967_);
        afterDeath();
    }

    protected List<ItemStack> takeDeathDrops() { return List.of(); }

    protected void afterDeath() { m_146870_(); }

    @Override
    public void tick() {
        effects.values().removeIf(e -> !e.tick());
        if (m_6117_()) {
            LivingEntityUseItemEvent.Tick event = new LivingEntityUseItemEvent.Tick(this, useItem, --useItemRemaining);
            if (MinecraftForge.EVENT_BUS.post(event) || useItemRemaining <= 0) m_5810_();
        }
    }
}
