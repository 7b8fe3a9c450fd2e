// Stand-in for Minecraft 1.20.1: net.minecraft.world.entity.LivingEntity, with only the members the mod calls.
package net.minecraft.world.entity;

import host.HostLog;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingEquipmentChangeEvent;
import net.minecraftforge.event.entity.living.LivingFallEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.living.LivingKnockBackEvent;

public abstract class LivingEntity extends Entity {
    private static final EntityDataAccessor<Float> DATA_HEALTH_ID = SynchedEntityData.m_135353_(LivingEntity.class, EntityDataSerializers.f_135029_);

    public float f_20883_;
    public float f_20884_;
    public float f_20885_;
    public float f_20886_;
    public float f_20900_;
    public float f_20901_;
    public float f_20902_;
    public int f_20916_;
    /** jumping */
    protected boolean f_20899_;
    public final WalkAnimationState f_267362_ = new WalkAnimationState();
    private final Map<Attribute, Double> baseAttributes = new HashMap<>();
    private final Map<MobEffect, MobEffectInstance> activeEffects = new HashMap<>();
    private ItemStack mainHand = ItemStack.f_41583_;
    private ItemStack offHand = ItemStack.f_41583_;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        this.m_21153_(this.m_21233_());
    }

    @Override
    protected void m_8097_() {
        this.f_19804_.m_135372_(DATA_HEALTH_ID, 1.0F);
    }

    /**
     * Both save-data hooks are empty; Minecraft's read and write health, effects and attributes.
     */
    @Override
    protected void m_7378_(CompoundTag tag) {
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
    }

    /** Counts down the hurt timers and the effect durations. */
    @Override
    public void m_8119_() {
        super.m_8119_();
        if (this.f_19802_ > 0) {
            this.f_19802_--;
        }
        if (this.f_20916_ > 0) {
            this.f_20916_--;
        }
        // Expired effects are dropped without posting Forge's MobEffectEvent.Expired, which in
        // Minecraft can keep them.
        Iterator<MobEffectInstance> it = activeEffects.values().iterator();
        while (it.hasNext()) {
            MobEffectInstance effect = it.next();
            if (!effect.m_19552_()) {
                it.remove();
            }
        }
        this.m_8107_();
    }

    /** aiStep: jumps from the ground, walks by the movement inputs xxa and zza, falls and collides. */
    public void m_8107_() {
        Vec3 velocity = this.m_20184_();
        // Jumps have no sprint boost or LivingJumpEvent, and walk speeds are fixed, ignoring the
        // movement speed attribute and block slipperiness Minecraft uses.
        if (this.f_20899_ && this.m_20096_()) {
            velocity = new Vec3(velocity.f_82479_, 0.42D, velocity.f_82481_);
        }
        double length = Math.sqrt(this.f_20900_ * this.f_20900_ + this.f_20902_ * this.f_20902_);
        if (length > 1.0E-4D) {
            double speed = (this.m_20096_() ? (this.m_20142_() ? 0.13D : 0.1D) : 0.02D) / Math.max(1.0D, length);
            double sin = Math.sin(this.m_146908_() * Math.PI / 180.0D);
            double cos = Math.cos(this.m_146908_() * Math.PI / 180.0D);
            velocity = velocity.m_82520_((this.f_20900_ * cos - this.f_20902_ * sin) * speed, 0.0D,
                    (this.f_20902_ * cos + this.f_20900_ * sin) * speed);
        }
        this.m_20256_(velocity);
        this.m_6478_(MoverType.SELF, velocity);
        Vec3 after = this.m_20184_();
        double friction = this.m_20096_() ? 0.546D : 0.91D;
        double fall = this.m_20068_() ? after.f_82480_ : (after.f_82480_ - 0.08D) * 0.98D;
        this.m_20334_(after.f_82479_ * friction, fall, after.f_82481_ * friction);
    }

    public float m_21223_() {
        return this.f_19804_.m_135370_(DATA_HEALTH_ID);
    }

    public void m_21153_(float health) {
        this.f_19804_.m_135381_(DATA_HEALTH_ID, Math.max(0.0F, Math.min(health, this.m_21233_())));
    }

    public float m_21233_() {
        return (float) this.m_21133_(Attributes.f_22276_);
    }

    public boolean m_21224_() {
        return this.m_21223_() <= 0.0F;
    }

    @Override
    public boolean m_6084_() {
        return !this.m_213877_() && this.m_21223_() > 0.0F;
    }

    /**
     * On the server: LivingAttackEvent may stop the hit; none lands for 10 ticks after the last;
     * LivingHurtEvent may change the amount or stop it; then health drops, the attacker knocks the
     * entity back, and at 0 health it dies.
     */
    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        // A hit during invulnerability is always refused; Minecraft lets a larger one through for
        // the difference, and applies armor, absorption and LivingDamageEvent.
        if (this.m_9236_().f_46443_ || this.m_21224_() || MinecraftForge.EVENT_BUS.post(new LivingAttackEvent(this))
                || this.f_19802_ > 10) {
            return false;
        }
        LivingHurtEvent hurt = new LivingHurtEvent(this, source, amount);
        if (MinecraftForge.EVENT_BUS.post(hurt)) {
            return false;
        }
        this.f_19802_ = 20;
        this.f_20916_ = 10;
        this.m_21153_(this.m_21223_() - hurt.getAmount());
        HostLog.add("[server] {} hurt by {} for {}, health {} left", this, source.m_19385_(), hurt.getAmount(), this.m_21223_());
        Entity attacker = source.m_7639_();
        if (attacker != null && attacker != this) {
            this.m_147240_(0.4D, attacker.m_20185_() - this.m_20185_(), attacker.m_20189_() - this.m_20189_());
        }
        if (this.m_21224_()) {
            HostLog.add("[server] {} dies", this);
            // Non-players are removed at once, with no LivingDeathEvent; Minecraft plays a death
            // animation first.
            if (!(this instanceof Player)) {
                this.m_146870_();
            }
        }
        return true;
    }

    /** causeFallDamage on landing: LivingFallEvent may stop it; else 1 damage a block fallen past the third. */
    public void causeFallDamage(float distance) {
        boolean cancelled = MinecraftForge.EVENT_BUS.post(new LivingFallEvent(this));
        int damage = (int) Math.ceil(distance - 3.0F);
        if (cancelled && damage > 0) {
            HostLog.add("[server] {} lands after a fall of {} blocks: no fall damage", this, distance);
        } else if (damage > 0) {
            this.m_6469_(new DamageSource("fall", null, null), damage);
        }
    }

    /** knockback: LivingKnockBackEvent may stop it; else a push away from (x, z) by strength, and a hop on the ground. */
    public void m_147240_(double strength, double x, double z) {
        if (MinecraftForge.EVENT_BUS.post(new LivingKnockBackEvent(this))) {
            HostLog.add("[server] {} knockback cancelled", this);
            return;
        }
        // Replaces the velocity; Minecraft halves the old horizontal speed, caps the hop at 0.4
        // and scales by knockback resistance.
        Vec3 push = new Vec3(x, 0.0D, z).m_82541_().m_82490_(strength);
        this.m_20334_(-push.f_82479_, this.m_20096_() ? strength : this.m_20184_().f_82480_, -push.f_82481_);
        this.f_19864_ = true;
        this.f_19812_ = true;
        HostLog.add("[server] {} knocked back {}", this, strength);
    }

    public void m_21051_(Attribute attribute, double baseValue) {
        baseAttributes.put(attribute, baseValue);
    }

    /** Base value, plus the held sword's damage for attack damage. */
    public double m_21133_(Attribute attribute) {
        double value = baseAttributes.getOrDefault(attribute, attribute.m_22082_());
        if (attribute == Attributes.f_22281_ && mainHand.m_41720_() instanceof SwordItem sword) {
            value += sword.m_43299_();
        }
        return value;
    }

    public boolean m_7292_(MobEffectInstance effect) {
        activeEffects.put(effect.m_19544_(), effect);
        return true;
    }

    public void m_21008_(InteractionHand hand, ItemStack stack) {
        if (hand == InteractionHand.MAIN_HAND) {
            this.mainHand = stack;
        } else {
            this.offHand = stack;
        }
        // Posts at once, even for the same stack; Minecraft posts from its tick after comparing
        // equipment.
        MinecraftForge.EVENT_BUS.post(new LivingEquipmentChangeEvent(this));
    }

    public ItemStack m_21205_() {
        return mainHand;
    }

    /** No elytra in the stand-in world. */
    public boolean m_21255_() {
        return false;
    }

    /** No ladders or vines in the stand-in world. */
    public boolean m_6147_() {
        return false;
    }
}
