/*
 * Short-lived beam effect whose yaw, pitch, length, thickness, life and colour are held in the
 * entity's synched data, while a plain age counter drives removal. Callers spawn it and then call
 * a setup overload. Each shorter overload fills in one default and forwards to the next, ending in
 * the six-argument form that writes every accessor. Each tick raises age, and where f_46443_ is
 * false the entity is removed once age passes the clamped life. Only age goes into the NBT tag.
 */
package com.ralnedor.naraka.effect;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundAddEntityPacket;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

public class BeamEntity extends Entity {

    private static final EntityDataAccessor<Float>   DATA_YAW       = SynchedEntityData.m_135353_(BeamEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float>   DATA_LENGTH    = SynchedEntityData.m_135353_(BeamEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Integer> DATA_LIFE      = SynchedEntityData.m_135353_(BeamEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Float>   DATA_THICKNESS = SynchedEntityData.m_135353_(BeamEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float>   DATA_PITCH     = SynchedEntityData.m_135353_(BeamEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Integer> DATA_COLOR     = SynchedEntityData.m_135353_(BeamEntity.class, EntityDataSerializers.f_135028_);

    /**
     * Per-instance tick counter, not part of synched data, so each side increments its own copy in
     * m_8119_.
     */
    private int age;

    public BeamEntity(EntityType<?> type, Level level) {
        super(type, level);
        this.f_19794_ = true;
        this.f_19811_ = true;
    }

    /** 默认粗细 0.05 */
    public void setup(float yaw, float length, int life) {
        this.setup(yaw, length, life, 0.05f);
    }

    /** 指定粗细，pitch 为 0 */
    public void setup(float yaw, float length, int life, float thickness) {
        this.setup(yaw, 0f, length, life, thickness);
    }

    /** 带 pitch，颜色默认白色 */
    public void setup(float yaw, float pitch, float length, int life, float thickness) {
        this.setup(yaw, pitch, length, life, thickness, 0xFFFFFF);
    }

    /** 带颜色 */
    public void setup(float yaw, float pitch, float length, int life, float thickness, int color) {
        // Values are stored unclamped: getLife and getThickness apply their lower bounds of 1 and
        // 0.01 only when read, so a stored life of 0 still reports 1.
        this.f_19804_.m_135381_(DATA_YAW,       yaw);
        this.f_19804_.m_135381_(DATA_PITCH,     pitch);
        this.f_19804_.m_135381_(DATA_LENGTH,    length);
        this.f_19804_.m_135381_(DATA_LIFE,      life);
        this.f_19804_.m_135381_(DATA_THICKNESS, thickness);
        this.f_19804_.m_135381_(DATA_COLOR,     color);
    }

    public float getBeamYaw()    { return this.f_19804_.m_135370_(DATA_YAW);       }
    public float getLength()     { return this.f_19804_.m_135370_(DATA_LENGTH);    }
    public int   getLife()       { return Math.max(1, this.f_19804_.m_135370_(DATA_LIFE)); }
    public float getThickness()  { return Math.max(0.01f, this.f_19804_.m_135370_(DATA_THICKNESS)); }
    public float getPitch()      { return this.f_19804_.m_135370_(DATA_PITCH); }
    public int   getColor()      { return this.f_19804_.m_135370_(DATA_COLOR); }
    public int   getAge()        { return this.age; }

    /**
     * Starting values used until setup runs: a white beam at yaw and pitch 0, length 7, thickness
     * 0.05, living 6 ticks.
     */
    @Override
    protected void m_8097_() {
        this.f_19804_.m_135372_(DATA_YAW,       0f);
        this.f_19804_.m_135372_(DATA_LENGTH,    7f);
        this.f_19804_.m_135372_(DATA_LIFE,      6);
        this.f_19804_.m_135372_(DATA_THICKNESS, 0.05f);
        this.f_19804_.m_135372_(DATA_PITCH,     0f);
        this.f_19804_.m_135372_(DATA_COLOR,     0xFFFFFF);
    }

    /**
     * Trace with life 6: age counts 1 to 6 without removal, and on the seventh tick age 7 exceeds
     * 6 so m_146870_ runs. Because getLife is at least 1, a life of 0 or below still lasts until
     * the second tick.
     */
    @Override
    public void m_8119_() {
        super.m_8119_();
        this.age++;
        if (!this.m_9236_().f_46443_ && this.age > this.getLife()) {
            this.m_146870_();
        }
    }

    /**
     * Only the counter is kept, under the key "Age"; the beam parameters are not part of this tag.
     */
    @Override protected void m_7378_(CompoundTag tag) { this.age = tag.m_128451_("Age"); }

    @Override protected void m_7380_(CompoundTag tag) { tag.m_128405_("Age", this.age); }

    @Override
    public Packet<ClientGamePacketListener> m_5654_() {
        return new ClientboundAddEntityPacket(this);
    }

    @Override public boolean m_6087_() { return false; }
    @Override public boolean m_6097_() { return false; }

    /**
     * Accepts any distance below 16384; for example, 10000 passes and 20000 does not.
     */
    @Override
    public boolean m_6783_(double distance) { return distance < 16384.0; }

    /**
     * The parent's box is grown with m_82400_ by 8.0, twice the margin the ring effect uses.
     */
    @Override
    public AABB m_6921_() { return super.m_6921_().m_82400_(8.0); }
}
