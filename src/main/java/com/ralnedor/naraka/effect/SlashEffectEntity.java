/*
 * Holds the shape and look of a swept ring effect as twenty-five synced data values on an entity,
 * plus a local age counter. The setup overloads write the core geometry, the extra setters write
 * optional appearance values, and the getters read them back, with some values clamped on the way
 * in or out. m_8119_ advances the age each call and, when the level's f_46443_ flag is false,
 * calls m_146870_ once age passes getLife(). emitTrailParticles turns the yaw and tilt into a ring
 * plane and hands points along the sweep to spawnSpark, which places particles relative to the
 * entity position. Only the age goes into the saved tag.
 */
package com.ralnedor.naraka.effect;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundAddEntityPacket;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

import org.joml.Quaternionf;
import org.joml.Vector3f;

public class SlashEffectEntity extends Entity {
    /**
     * Each accessor is created by SynchedEntityData.m_135353_ against this class. Getters read
     * through f_19804_.m_135370_ and setters write through m_135381_. m_8097_ gives every accessor
     * its starting value with m_135372_.
     */
    private static final EntityDataAccessor<Float> DATA_YAW = SynchedEntityData.m_135353_(SlashEffectEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> DATA_TILT = SynchedEntityData.m_135353_(SlashEffectEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> DATA_PLANE_YAW = SynchedEntityData.m_135353_(SlashEffectEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> DATA_SWEEP_START = SynchedEntityData.m_135353_(SlashEffectEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> DATA_SWEEP_SPAN = SynchedEntityData.m_135353_(SlashEffectEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> DATA_SPIN = SynchedEntityData.m_135353_(SlashEffectEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> DATA_RADIUS = SynchedEntityData.m_135353_(SlashEffectEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> DATA_WIDTH = SynchedEntityData.m_135353_(SlashEffectEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> DATA_RISE = SynchedEntityData.m_135353_(SlashEffectEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> DATA_GROW = SynchedEntityData.m_135353_(SlashEffectEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Integer> DATA_LIFE = SynchedEntityData.m_135353_(SlashEffectEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Integer> DATA_COLOR = SynchedEntityData.m_135353_(SlashEffectEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Boolean> DATA_HOLD_FULL = SynchedEntityData.m_135353_(SlashEffectEntity.class, EntityDataSerializers.f_135035_);
    private static final EntityDataAccessor<Float> DATA_EXPAND = SynchedEntityData.m_135353_(SlashEffectEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> DATA_MAX_RADIUS = SynchedEntityData.m_135353_(SlashEffectEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Boolean> DATA_SCALE_WIDTH = SynchedEntityData.m_135353_(SlashEffectEntity.class, EntityDataSerializers.f_135035_);
    private static final EntityDataAccessor<Float> DATA_SPIN_DECELERATION = SynchedEntityData.m_135353_(SlashEffectEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> DATA_ALPHA_SCALE = SynchedEntityData.m_135353_(SlashEffectEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Boolean> DATA_LINEAR_FADE_OUT = SynchedEntityData.m_135353_(SlashEffectEntity.class, EntityDataSerializers.f_135035_);
    private static final EntityDataAccessor<Float> DATA_FADE_START = SynchedEntityData.m_135353_(SlashEffectEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Boolean> DATA_RADIAL_FADE = SynchedEntityData.m_135353_(SlashEffectEntity.class, EntityDataSerializers.f_135035_);
    private static final EntityDataAccessor<Float> DATA_RADIAL_FADE_MID_RADIUS = SynchedEntityData.m_135353_(SlashEffectEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> DATA_RADIAL_FADE_MID_ALPHA = SynchedEntityData.m_135353_(SlashEffectEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> DATA_RADIAL_FADE_END_RADIUS = SynchedEntityData.m_135353_(SlashEffectEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> DATA_RADIAL_FADE_END_ALPHA = SynchedEntityData.m_135353_(SlashEffectEntity.class, EntityDataSerializers.f_135029_);

    /**
     * Counts calls to m_8119_. It is held in a plain field rather than in f_19804_, and it is
     * stored and read back under the "Age" tag key.
     */
    private int age;

    public SlashEffectEntity(EntityType<?> type, Level level) {
        super(type, level);
        this.f_19794_ = true;
        this.f_19811_ = true;
    }

    /**
     * Shorthand for the full setup with planeYaw 0 and grow 0.25, which is the same value that
     * m_8097_ uses for grow.
     */
    public void setup(float yaw, float tilt, float sweepStart, float sweepSpan, float spinPerTick, float radius, float width, float rise, int life) {
        this.setup(yaw, tilt, 0.0F, sweepStart, sweepSpan, spinPerTick, radius, width, rise, 0.25F, life);
    }

    /**
     * Same as the full setup, but with planeYaw fixed at 0.
     */
    public void setup(float yaw, float tilt, float sweepStart, float sweepSpan, float spinPerTick, float radius, float width, float rise, float grow, int life) {
        this.setup(yaw, tilt, 0.0F, sweepStart, sweepSpan, spinPerTick, radius, width, rise, grow, life);
    }

    /**
     * Writes the eleven core values as given, with no clamping. Too-small radius, width, grow and
     * life are corrected later by their getters, so a stored 0 radius reads back as 0.05.
     */
    public void setup(float yaw, float tilt, float planeYaw, float sweepStart, float sweepSpan, float spinPerTick, float radius, float width, float rise, float grow, int life) {
        this.f_19804_.m_135381_(DATA_YAW, yaw);
        this.f_19804_.m_135381_(DATA_TILT, tilt);
        this.f_19804_.m_135381_(DATA_PLANE_YAW, planeYaw);
        this.f_19804_.m_135381_(DATA_SWEEP_START, sweepStart);
        this.f_19804_.m_135381_(DATA_SWEEP_SPAN, sweepSpan);
        this.f_19804_.m_135381_(DATA_SPIN, spinPerTick);
        this.f_19804_.m_135381_(DATA_RADIUS, radius);
        this.f_19804_.m_135381_(DATA_WIDTH, width);
        this.f_19804_.m_135381_(DATA_RISE, rise);
        this.f_19804_.m_135381_(DATA_GROW, grow);
        this.f_19804_.m_135381_(DATA_LIFE, life);
    }

    public float getYaw() {
        return this.f_19804_.m_135370_(DATA_YAW);
    }

    /**
     * Changes only the yaw, leaving sweep, tilt and plane yaw as they were.
     */
    public void setRingYaw(float yaw) {
        this.f_19804_.m_135381_(DATA_YAW, yaw);
    }

    public void setColor(int color) {
        // Keeps the low 24 bits, so any top byte is dropped; 0x80FF0000 is stored as 0xFF0000.
        this.f_19804_.m_135381_(DATA_COLOR, color & 16777215);
    }

    public int getColor() {
        return this.f_19804_.m_135370_(DATA_COLOR);
    }

    public void setHoldFull(boolean value) {
        this.f_19804_.m_135381_(DATA_HOLD_FULL, value);
    }

    public boolean isHoldFull() {
        return this.f_19804_.m_135370_(DATA_HOLD_FULL);
    }

    public void setExpand(float perTick) {
        this.f_19804_.m_135381_(DATA_EXPAND, perTick);
    }

    public float getExpand() {
        return this.f_19804_.m_135370_(DATA_EXPAND);
    }

    public void setMaxRadius(float radius) {
        // Negative values are raised to 0, which is also the default. m_6921_ then uses 8 in its
        // place.
        this.f_19804_.m_135381_(DATA_MAX_RADIUS, Math.max(0.0F, radius));
    }

    public float getMaxRadius() {
        return this.f_19804_.m_135370_(DATA_MAX_RADIUS);
    }

    public void setScaleWidthWithExpansion(boolean value) {
        this.f_19804_.m_135381_(DATA_SCALE_WIDTH, value);
    }

    public boolean shouldScaleWidthWithExpansion() {
        return this.f_19804_.m_135370_(DATA_SCALE_WIDTH);
    }

    public void setSpinDeceleration(float value) {
        // Clamped to the range 0 to 1, so 1.5 is stored as 1 and -0.2 as 0. The same clamp is used
        // for alpha scale, fade start and the radial fade alphas.
        this.f_19804_.m_135381_(DATA_SPIN_DECELERATION, Math.max(0.0F, Math.min(1.0F, value)));
    }

    public float getSpinDeceleration() {
        return this.f_19804_.m_135370_(DATA_SPIN_DECELERATION);
    }

    public void setAlphaScale(float alpha) {
        this.f_19804_.m_135381_(DATA_ALPHA_SCALE, Math.max(0.0F, Math.min(1.0F, alpha)));
    }

    public float getAlphaScale() {
        return this.f_19804_.m_135370_(DATA_ALPHA_SCALE);
    }

    public void setLinearFadeOut(boolean value) {
        this.f_19804_.m_135381_(DATA_LINEAR_FADE_OUT, value);
    }

    public boolean isLinearFadeOut() {
        return this.f_19804_.m_135370_(DATA_LINEAR_FADE_OUT);
    }

    public void setFadeStart(float progress) {
        this.f_19804_.m_135381_(DATA_FADE_START, Math.max(0.0F, Math.min(1.0F, progress)));
    }

    public float getFadeStart() {
        return this.f_19804_.m_135370_(DATA_FADE_START);
    }

    public void setRadialFade(boolean value) {
        this.f_19804_.m_135381_(DATA_RADIAL_FADE, value);
    }

    public boolean isRadialFade() {
        return this.f_19804_.m_135370_(DATA_RADIAL_FADE);
    }

    /**
     * Both alphas are clamped to 0 to 1 and the mid radius is raised to at least 0. The end radius
     * is never stored below the midRadius argument, so mid 6 with end 4 stores an end of 6.
     */
    public void configureRadialFade(float midRadius, float midAlpha, float endRadius, float endAlpha) {
        this.f_19804_.m_135381_(DATA_RADIAL_FADE_MID_RADIUS, Math.max(0.0F, midRadius));
        this.f_19804_.m_135381_(DATA_RADIAL_FADE_MID_ALPHA, Math.max(0.0F, Math.min(1.0F, midAlpha)));
        this.f_19804_.m_135381_(DATA_RADIAL_FADE_END_RADIUS, Math.max(midRadius, endRadius));
        this.f_19804_.m_135381_(DATA_RADIAL_FADE_END_ALPHA, Math.max(0.0F, Math.min(1.0F, endAlpha)));
    }

    public float getRadialFadeMidRadius() {
        return this.f_19804_.m_135370_(DATA_RADIAL_FADE_MID_RADIUS);
    }

    public float getRadialFadeMidAlpha() {
        return this.f_19804_.m_135370_(DATA_RADIAL_FADE_MID_ALPHA);
    }

    public float getRadialFadeEndRadius() {
        return this.f_19804_.m_135370_(DATA_RADIAL_FADE_END_RADIUS);
    }

    public float getRadialFadeEndAlpha() {
        return this.f_19804_.m_135370_(DATA_RADIAL_FADE_END_ALPHA);
    }

    public float getTilt() {
        return this.f_19804_.m_135370_(DATA_TILT);
    }

    public float getPlaneYaw() {
        return this.f_19804_.m_135370_(DATA_PLANE_YAW);
    }

    public float getSweepStart() {
        return this.f_19804_.m_135370_(DATA_SWEEP_START);
    }

    public float getSweepSpan() {
        return this.f_19804_.m_135370_(DATA_SWEEP_SPAN);
    }

    public float getSpin() {
        return this.f_19804_.m_135370_(DATA_SPIN);
    }

    public float getRadius() {
        // Floors the stored value at 0.05 so the ring keeps a size and spawnSpark's divide by
        // radius stays finite.
        return Math.max(0.05F, this.f_19804_.m_135370_(DATA_RADIUS));
    }

    public float getWidth() {
        return Math.max(0.05F, this.f_19804_.m_135370_(DATA_WIDTH));
    }

    public float getRise() {
        return this.f_19804_.m_135370_(DATA_RISE);
    }

    public float getGrow() {
        return Math.max(0.05F, this.f_19804_.m_135370_(DATA_GROW));
    }

    public int getLife() {
        // A stored life of 0 or less reads as 1. This keeps the age / life division in
        // emitTrailParticles from dividing by zero, and it means m_8119_ removes the entity after
        // at least two calls.
        return Math.max(1, this.f_19804_.m_135370_(DATA_LIFE));
    }

    public int getAge() {
        return this.age;
    }

    protected void m_8097_() {
        this.f_19804_.m_135372_(DATA_YAW, 0.0F);
        this.f_19804_.m_135372_(DATA_TILT, 0.0F);
        this.f_19804_.m_135372_(DATA_PLANE_YAW, 0.0F);
        // The default sweep runs from -90 to +90 degrees. In spawnSpark this places the arc from
        // one side, through the forward direction, to the other side.
        this.f_19804_.m_135372_(DATA_SWEEP_START, -90.0F);
        this.f_19804_.m_135372_(DATA_SWEEP_SPAN, 180.0F);
        this.f_19804_.m_135372_(DATA_SPIN, 0.0F);
        this.f_19804_.m_135372_(DATA_RADIUS, 1.2F);
        this.f_19804_.m_135372_(DATA_WIDTH, 1.4F);
        this.f_19804_.m_135372_(DATA_RISE, 0.5F);
        this.f_19804_.m_135372_(DATA_GROW, 0.25F);
        // The default life is 7, so with the default grow of 0.25 the sweep head reaches the end
        // by age 2.
        this.f_19804_.m_135372_(DATA_LIFE, 7);
        this.f_19804_.m_135372_(DATA_COLOR, 16777215);
        this.f_19804_.m_135372_(DATA_HOLD_FULL, false);
        this.f_19804_.m_135372_(DATA_EXPAND, 0.0F);
        this.f_19804_.m_135372_(DATA_MAX_RADIUS, 0.0F);
        this.f_19804_.m_135372_(DATA_SCALE_WIDTH, false);
        this.f_19804_.m_135372_(DATA_SPIN_DECELERATION, 0.0F);
        this.f_19804_.m_135372_(DATA_ALPHA_SCALE, 1.0F);
        this.f_19804_.m_135372_(DATA_LINEAR_FADE_OUT, false);
        this.f_19804_.m_135372_(DATA_FADE_START, 0.0F);
        this.f_19804_.m_135372_(DATA_RADIAL_FADE, false);
        this.f_19804_.m_135372_(DATA_RADIAL_FADE_MID_RADIUS, 6.0F);
        this.f_19804_.m_135372_(DATA_RADIAL_FADE_MID_ALPHA, 0.3F);
        this.f_19804_.m_135372_(DATA_RADIAL_FADE_END_RADIUS, 8.0F);
        this.f_19804_.m_135372_(DATA_RADIAL_FADE_END_ALPHA, 0.05F);
    }

    public void m_8119_() {
        super.m_8119_();
        this.age++;
        // Removal happens only when f_46443_ is false. The age still counts up on both sides.
        if (!this.m_9236_().f_46443_) {
            if (this.age > this.getLife()) {
                this.m_146870_();
            }
        }
    }

    /**
     * Casts the level to ServerLevel, so it must only run where m_9236_() returns one, or the cast
     * throws. Nothing is spawned once age passes life.
     */
    private void emitTrailParticles() {
        if (this.age <= this.getLife()) {
            float t = (float)this.age / this.getLife();
            float grow = this.getGrow();
            // Progress through life is divided by grow to give the head's fraction of the sweep,
            // capped at 1. With life 7 and grow 0.25, age 1 gives t of about 0.143 and a head of
            // about 0.571, and age 2 already gives 1.
            float head = Math.min(1.0F, t / grow);
            float yaw = (float)Math.toRadians(this.getYaw());
            // A yaw of 0 gives a forward of (0,0,1), and 90 gives (-1,0,0).
            Vector3f forward = new Vector3f(-((float)Math.sin(yaw)), 0.0F, (float)Math.cos(yaw));
            Quaternionf tilt = (new Quaternionf()).rotateAxis((float)Math.toRadians(this.getTilt()), forward.x, forward.y, forward.z);
            // The ring normal is straight up, rotated by the tilt around the forward direction.
            Vector3f axis = tilt.transform(new Vector3f(0.0F, 1.0F, 0.0F));
            // Project the facing direction onto the ring plane to get its first basis vector
            Vector3f u = new Vector3f(forward).fma(-forward.dot(axis), axis);
            // If forward is nearly parallel to the normal, its projection is close to zero length.
            // World +Z is then used so that normalize has a non-zero vector to work on.
            if (u.lengthSquared() < 1.0E-6F) {
                u.set(0.0F, 0.0F, 1.0F);
            }

            u.normalize();
            // The second basis vector is perpendicular to u and to the normal. With u (0,0,1) and
            // normal (0,1,0), v is (-1,0,0).
            Vector3f v = (new Vector3f(u)).cross(axis).normalize();
            float inner = this.getRadius() - this.getWidth() * 0.5F;
            float outer = this.getRadius() + this.getWidth() * 0.5F;
            ServerLevel level = (ServerLevel)this.m_9236_();
            // One spark always marks the sweep head on the outer edge. Half the time a second
            // spark lands at a random fraction between the start and the head.
            this.spawnSpark(level, u, v, head, outer, 1);
            if (this.f_19796_.m_188501_() < 0.5F) {
                float along = head * this.f_19796_.m_188501_();
                this.spawnSpark(level, u, v, along, outer, 1);
            }
        }
    }

    private void spawnSpark(ServerLevel level, Vector3f u, Vector3f v, float along, float radius, int count) {
        // The angle in degrees is the sweep start, plus the spin times the age, plus the span
        // scaled by the fraction. With the defaults, a fraction of 0 gives -90 and a fraction of 1
        // gives +90.
        float angle = (float)Math.toRadians(this.getSweepStart() + this.getSpin() * this.age + this.getSweepSpan() * along);
        // A point on the unit circle in the u-v plane. At -90 degrees this is -v, and at 0 degrees
        // it is u.
        float dx = u.x * (float)Math.cos(angle) + v.x * (float)Math.sin(angle);
        float dy = u.y * (float)Math.cos(angle) + v.y * (float)Math.sin(angle);
        float dz = u.z * (float)Math.cos(angle) + v.z * (float)Math.sin(angle);
        double x = this.m_20185_() + dx * radius;
        // Height is raised by rise in proportion to radius over the base radius. With the defaults
        // the outer radius is 1.2 + 0.7 = 1.9, so the lift is 1.9 / 1.2 * 0.5, or about 0.79. The
        // 0.001 floor only matters if getRadius stops being clamped.
        double y = this.m_20186_() + dy * radius + radius / Math.max(0.001F, this.getRadius()) * this.getRise();
        double z = this.m_20189_() + dz * radius;
        level.m_8767_(ParticleTypes.f_123810_, x, y, z, count, 0.05, 0.05, 0.05, 0.012);
    }

    protected void m_7378_(CompoundTag tag) {
        // Reads back only the age. The synced shape values are not written or read here.
        this.age = tag.m_128451_("Age");
    }

    protected void m_7380_(CompoundTag tag) {
        tag.m_128405_("Age", this.age);
    }

    public Packet<ClientGamePacketListener> m_5654_() {
        // Builds the add-entity packet from this entity's current state.
        return new ClientboundAddEntityPacket(this);
    }

    public boolean m_6087_() {
        return false;
    }

    public boolean m_6097_() {
        return false;
    }

    public boolean m_6783_(double distance) {
        // The threshold is fixed and does not depend on the radius values.
        return distance < 16384.0;
    }

    public AABB m_6921_() {
        // Inflates the base box by the larger of 8 and the max radius. The default of 0 gives 8,
        // and a max radius of 12 gives 12.
        return super.m_6921_().m_82400_(Math.max(8.0, this.getMaxRadius()));
    }
}
