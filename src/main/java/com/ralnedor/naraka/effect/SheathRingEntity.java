/*
 * Ring effect with the same lifecycle as the beam effect but only yaw, radius and life in synched
 * data. Unlike the beam, setup applies the lower bounds before storing, so the getters hand back
 * stored values as they are. The tick counter, the age-over-life removal rule and the "Age" tag
 * handling match the beam's.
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

/**
 * 鞘环特效实体：同步朝向、半径和寿命，服务端在 age 超过 life 后移除。
 */
public class SheathRingEntity extends Entity {

    private static final EntityDataAccessor<Float>   DATA_YAW    = SynchedEntityData.m_135353_(SheathRingEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float>   DATA_RADIUS = SynchedEntityData.m_135353_(SheathRingEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Integer> DATA_LIFE   = SynchedEntityData.m_135353_(SheathRingEntity.class, EntityDataSerializers.f_135028_);

    /**
     * Tick counter local to each side; only this value is written to and read from NBT.
     */
    private int age;

    public SheathRingEntity(EntityType<?> type, Level level) {
        super(type, level);
        this.f_19794_ = true;
        this.f_19811_ = true;
    }

    /**
     * Radius is raised to at least 0.05 and life to at least 1 before writing, so setup(0f, 0f, 0)
     * stores radius 0.05 and life 1.
     */
    public void setup(float yaw, float radius, int life) {
        this.f_19804_.m_135381_(DATA_YAW,    yaw);
        this.f_19804_.m_135381_(DATA_RADIUS, Math.max(0.05f, radius));
        this.f_19804_.m_135381_(DATA_LIFE,   Math.max(1, life));
    }

    public float getRingYaw() { return this.f_19804_.m_135370_(DATA_YAW);    }
    public float getRadius()  { return this.f_19804_.m_135370_(DATA_RADIUS); }
    public int   getLife()    { return this.f_19804_.m_135370_(DATA_LIFE);   }
    public int   getAge()     { return this.age; }

    /**
     * Starting values until setup runs: yaw 0, radius 0.7, life 8.
     */
    @Override
    protected void m_8097_() {
        this.f_19804_.m_135372_(DATA_YAW,    0f);
        this.f_19804_.m_135372_(DATA_RADIUS, 0.7f);
        this.f_19804_.m_135372_(DATA_LIFE,   8);
    }

    /**
     * With the default life of 8, removal happens on the ninth tick, when age reaches 9. Only
     * where f_46443_ is false does m_146870_ run; elsewhere the copy just counts.
     */
    @Override
    public void m_8119_() {
        super.m_8119_();
        this.age++;
        if (!this.m_9236_().f_46443_ && this.age > this.getLife()) {
            this.m_146870_();
        }
    }

    @Override protected void m_7378_(CompoundTag tag) { this.age = tag.m_128451_("Age"); }

    @Override protected void m_7380_(CompoundTag tag) { tag.m_128405_("Age", this.age); }

    @Override
    public Packet<ClientGamePacketListener> m_5654_() {
        return new ClientboundAddEntityPacket(this);
    }

    @Override public boolean m_6087_() { return false; }
    @Override public boolean m_6097_() { return false; }

    @Override
    public boolean m_6783_(double distance) { return distance < 16384.0; }

    /**
     * The parent's box is grown with m_82400_ by 4.0, half the beam effect's margin.
     */
    @Override
    public AABB m_6921_() { return super.m_6921_().m_82400_(4.0); }
}
