/*
 * A zombie-based entity that carries a game profile and a byte of skin-layer flags. The flags live
 * in synched entity data, start as -1 (all eight bits set) and are written to and read from the
 * compound tag under "SkinLayers"; the profile is a plain field that only callers set.
 */
package de.solnotec.heartsmod.dummyhandler;

import com.mojang.authlib.GameProfile;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.level.Level;

public class DummyEntity extends Zombie {

    /**
     * The one key that both getSkinLayers and setSkinLayers go through, so the synched value and
     * the tag value are the same byte.
     */
    private static final EntityDataAccessor<Byte> DATA_PLAYER_MODE_CUSTOMISATION =
            SynchedEntityData.m_135353_(DummyEntity.class, EntityDataSerializers.f_135027_);

    /**
     * Neither synched nor written to the tag, so it holds only what setProfile last received and
     * is null before that.
     */
    private GameProfile profile;

    public DummyEntity(EntityType<? extends DummyEntity> type, Level world) {
        super(type, world);
        this.m_20340_(false);
        this.m_21530_();
        this.m_21557_(true);
        this.m_20225_(true);
        this.f_19804_.m_135381_(DATA_PLAYER_MODE_CUSTOMISATION, (byte) -1);
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        this.f_19804_.m_135372_(DATA_PLAYER_MODE_CUSTOMISATION, (byte) -1);
    }

    public void setProfile(GameProfile profile) {
        this.profile = profile;
    }

    public GameProfile getProfile() {
        return profile;
    }

    public void setSkinLayers(byte layers) {
        this.f_19804_.m_135381_(DATA_PLAYER_MODE_CUSTOMISATION, layers);
    }

    public byte getSkinLayers() {
        return this.f_19804_.m_135370_(DATA_PLAYER_MODE_CUSTOMISATION);
    }

    @Override
    public void m_7380_(CompoundTag compound) {
        super.m_7380_(compound);
        compound.m_128344_("SkinLayers", this.getSkinLayers());
    }

    @Override
    public void m_7378_(CompoundTag compound) {
        super.m_7378_(compound);
        // A tag without the key leaves the -1 set at construction.
        if (compound.m_128441_("SkinLayers")) {
            this.setSkinLayers(compound.m_128445_("SkinLayers"));
        }
    }

}
