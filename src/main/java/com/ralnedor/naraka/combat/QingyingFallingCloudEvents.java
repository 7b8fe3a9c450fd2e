/*
 * Runs a timed, server-side skill sequence for each player. start records a dash origin and a
 * horizontal facing, spawns three follow rings and locks controls; then each server tick's END
 * phase advances every active sequence by the player's tick age since start. Ages below 7 move the
 * follow rings onto the player, lay up to 20 rings along the path and damage entities near a
 * 10-block line. Ages 30 to 47, and age 48, scatter random beams whose hit segments are queued in
 * HITBOXES, and age 54 or later runs cleanup. ACTIVE and HITBOXES are static and shared by all
 * players, and queued hitboxes keep ticking after their sequence ends.
 */
package com.ralnedor.naraka.combat;

import com.ralnedor.naraka.ModAnimations;
import com.ralnedor.naraka.effect.BeamEntity;
import com.ralnedor.naraka.effect.ModEntities;
import com.ralnedor.naraka.effect.SlashEffectEntity;
import com.ralnedor.naraka.network.WallStrikeNetwork;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import yesman.epicfight.gameasset.EpicFightSounds;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;
import yesman.epicfight.world.damagesource.EpicFightDamageSource;
import yesman.epicfight.world.damagesource.EpicFightDamageSources;
import yesman.epicfight.world.damagesource.EpicFightDamageTypeTags;
import yesman.epicfight.world.damagesource.StunType;

/**
 * Subscribed to the Forge bus so onServerTick runs every server tick; all state is static, and the
 * private constructor prevents instances.
 */
@Mod.EventBusSubscriber(modid = "ralnedor", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class QingyingFallingCloudEvents {
    /**
     * Age thresholds in ticks since start: below 7 is the dash phase, 30 to 47 the thin-slash
     * phase, 48 the finale and stun release, and 54 the end that triggers cleanup.
     */
    private static final int FRAME_47_TICK = 7;
    private static final int FRAME_88_TICK = 30;
    private static final int FRAME_142_TICK = 48;
    private static final int TOTAL_TICKS = 54;

    /**
     * Used only as the beam colour; the rings take their colour from their RingLayer.
     */
    private static final int CYAN = 0x45FFE8;
    /**
     * Length of both the dash damage segment and the span from which random beam centres are
     * drawn.
     */
    private static final double PATH_LENGTH = 10.0;
    private static final int RING_COUNT = 20;
    // 相邻两个剑气/光环的间隔（格）。20 个剑气头尾相接 → 直线总长 10。
    private static final double RING_SPACING = 0.5;
    /**
     * Applied both along and across the path, so beam centres land from -2 to 12 blocks forward
     * and up to 2 blocks to either side.
     */
    private static final double RANDOM_OFFSET = 2.0;
    private static final double NORMAL_SLASH_HIT_RADIUS = 0.7;  // 普攻剑光：直径1.4的圆
    private static final double DASH_HIT_RADIUS = 3.0;          // 前冲剑气：水平方向3格

    /**
     * One sequence per player UUID; a second start for the same player replaces the entry without
     * running cleanup on the old one.
     */
    private static final Map<UUID, Sequence> ACTIVE = new HashMap<>();
    /**
     * Kept apart from ACTIVE, so beams keep dealing damage after their sequence has been removed.
     */
    private static final List<BeamHitbox> HITBOXES = new ArrayList<>();

    private QingyingFallingCloudEvents() {
    }

    public static void start(ServerPlayer player) {
        float yaw = (float) Math.toRadians(player.m_146908_());
        // Horizontal unit vector from the yaw; for yaw 0 it is (0,0,1), and for yaw 90 it is
        // (-1,0,0).
        Vec3 forward = new Vec3(-Math.sin(yaw), 0.0D, Math.cos(yaw)).m_82541_();
        // Horizontal perpendicular of forward, built by swapping x and z and negating one; for
        // forward (0,0,1) it is (-1,0,0).
        Vec3 right = new Vec3(-forward.f_82481_, 0.0D, forward.f_82479_);
        Sequence sequence = new Sequence(player.f_19797_, player.m_20182_(), forward, right);
        sequence.ringBaseYaw = player.m_146908_();
        ACTIVE.put(player.m_20148_(), sequence);
        // The follow rings are created now, so they already exist when the first tick repositions
        // them.
        spawnFollowRings(player, sequence);
        WallStrikeNetwork.sendAuto3ControlLock(player, true, player.m_146908_());
        // Minecraft 原版横扫音效
        player.m_284548_().m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                SoundEvents.f_12317_, SoundSource.PLAYERS, 2.0F, 0.75F);
    }

    // 纯视觉：随玩家前进沿直线铺设 20 个光环（相邻间隔 0.5），保持整圈显示（holdFull=true）。
    // 光环参数：
    //   radius      圆弧半径
    //   width       光带宽度
    //   tilt        倾斜角
    //   sweepStart  圆弧起始角
    //   sweepSpan   圆弧跨度：360=整圈
    //   rise        上升量
    //   color       颜色
    private record RingLayer(float radius, float width, float tilt, float sweepStart,
            float sweepSpan, float rise, int color) {
    }
    // 青色系光环，半径、倾斜与起始角各不相同。
    private static final RingLayer[] RING_LAYERS = {
            new RingLayer(1.8F, 0.55F, 18.0F, -90.0F, 360.0F, 0.15F, 0x45FFE8),
            new RingLayer(2.1F, 0.70F, -24.0F, -40.0F, 360.0F, 0.25F, 0x8CFFF4),
            new RingLayer(2.4F, 0.85F, 30.0F, 20.0F, 360.0F, 0.35F, 0x5CFFEE),
            new RingLayer(2.7F, 1.00F, -14.0F, 60.0F, 360.0F, 0.45F, 0xA8FFF8),
            new RingLayer(3.0F, 1.15F, 10.0F, -140.0F, 360.0F, 0.55F, 0x6BFFF0),
            new RingLayer(3.3F, 0.60F, -30.0F, 160.0F, 360.0F, 0.65F, 0x9AFFF6),
            new RingLayer(3.6F, 0.75F, 24.0F, 110.0F, 360.0F, 0.75F, 0xB6FFF9),
            new RingLayer(3.9F, 0.90F, -8.0F, -60.0F, 360.0F, 0.85F, 0x54FFE9),
            new RingLayer(4.2F, 1.05F, 16.0F, 40.0F, 360.0F, 0.95F, 0x7DFFF3),
            new RingLayer(4.5F, 1.20F, -20.0F, 150.0F, 360.0F, 1.05F, 0x94FFF5),
            // 第二组：半径与倾斜错开
            new RingLayer(1.95F, 0.62F, 26.0F, -20.0F, 360.0F, 0.20F, 0x4DFFEA),
            new RingLayer(2.25F, 0.78F, -10.0F, 130.0F, 360.0F, 0.30F, 0x8AFFF5),
            new RingLayer(2.55F, 0.94F, 14.0F, -70.0F, 360.0F, 0.40F, 0xAFFFF8),
            new RingLayer(2.85F, 1.10F, -28.0F, 80.0F, 360.0F, 0.50F, 0x45FFE8),
            new RingLayer(3.15F, 0.66F, 22.0F, -160.0F, 360.0F, 0.60F, 0x8CFFF4),
            new RingLayer(3.45F, 0.82F, -6.0F, 20.0F, 360.0F, 0.70F, 0x5CFFEE),
            new RingLayer(3.75F, 0.98F, 28.0F, 140.0F, 360.0F, 0.80F, 0xA8FFF8),
            new RingLayer(4.05F, 1.14F, -16.0F, -110.0F, 360.0F, 0.90F, 0x6BFFF0),
            new RingLayer(4.35F, 0.70F, 12.0F, 70.0F, 360.0F, 1.00F, 0x9AFFF6),
            new RingLayer(4.8F, 0.58F, -22.0F, -30.0F, 360.0F, 1.10F, 0xB6FFF9)
    };
    // 跟随角色的光环，冲刺期间随角色移动并旋转
    private static final RingLayer[] RING_FOLLOW_LAYERS = {
            new RingLayer(2.55F, 1.05F, -12.0F, -60.0F, 300.0F, 0.55F, 0x4DFFEA),
            new RingLayer(3.15F, 0.85F, 18.0F, 40.0F, 280.0F, 0.35F, 0x8AFFF5),
            new RingLayer(3.6F, 1.15F, -4.0F, 150.0F, 260.0F, 0.65F, 0xAFFFF8)
    };
    /**
     * The follow rings live 48 ticks, but followRings moves them only for ages 0 to 6, so
     * afterwards they stay where they were last placed.
     */
    private static final float RING_FOLLOW_SPIN_PER_TICK = 7.0F;
    private static final int RING_FOLLOW_LIFE = 48;
    private static final float RING_SPIN_PER_TICK = 3.0F;
    /**
     * Path rings live 58 ticks, longer than the 54-tick sequence, so they remain visible after
     * cleanup.
     */
    private static final int RING_LIFE = 58;
    private static final float RING_GROW = 0.8F;
    private static final float RING_EXPAND = 0.02F;
    private static final double RING_HEIGHT = 0.9;

    // 冲刺期（前 7 tick）每 tick 的固定旋转角
    private static final float[] RING_SPIN_BY_TICK = {
            0.0F, 0.0F, -43.0F, -142.0F, -251.0F, -346.0F, -346.0F
    };

    /**
     * Clamps age into the table, so negative ages give 0, age 3 gives -142, and any age of 7 or
     * more gives the final -346.
     */
    private static float spinAt(int age) {
        if (age <= 0) {
            return RING_SPIN_BY_TICK[0];
        }
        if (age >= RING_SPIN_BY_TICK.length) {
            return RING_SPIN_BY_TICK[RING_SPIN_BY_TICK.length - 1];
        }
        return RING_SPIN_BY_TICK[age];
    }

    /**
     * Drops rings as the player's horizontal distance from the origin passes each 0.5 step,
     * placing them on the ideal forward line rather than at the player.
     */
    private static void spawnRingsAlongPath(ServerPlayer player, Sequence sequence, int age) {
        // Y is ignored and the direction is not checked, so any horizontal movement away from the
        // origin counts toward spawning rings.
        Vec3 traveled = new Vec3(player.m_20185_() - sequence.origin.f_82479_, 0.0D,
                player.m_20189_() - sequence.origin.f_82481_);
        double length = traveled.m_82553_();
        float visualYaw = sequence.ringBaseYaw + spinAt(age);
        // Several rings can spawn in one tick; after 1.3 blocks of travel the thresholds 0.45 and
        // 0.95 are met but 1.45 is not, so rings 0 and 1 spawn at 0.5 and 1.0.
        while (sequence.ringsSpawned < RING_COUNT && length >= (sequence.ringsSpawned + 1) * RING_SPACING - 0.05D) {
            int i = sequence.ringsSpawned++;
            // RING_LAYERS has 20 entries, the same as RING_COUNT, so each layer is used exactly
            // once.
            RingLayer layer = RING_LAYERS[i % RING_LAYERS.length];
            Vec3 pos = sequence.origin.m_82549_(sequence.forward.m_82490_((i + 1) * RING_SPACING))
                    .m_82520_(0.0D, RING_HEIGHT, 0.0D);
            SlashEffectEntity ring = SwordLightEvents.spawnSlashAt(player, pos, visualYaw,
                    layer.tilt, 0.0F, layer.sweepStart, layer.sweepSpan, RING_SPIN_PER_TICK, layer.radius,
                    layer.width, layer.rise, RING_GROW, RING_LIFE);
            // When spawnSlashAt returns null the ring is still counted in ringsSpawned, so it is
            // not retried.
            if (ring != null) {
                ring.setColor(layer.color);
                ring.setHoldFull(true); // 整圈显示
                ring.setExpand(RING_EXPAND);
            }
        }
    }

    // 生成跟随角色的光环并保存引用，供冲刺期间逐 tick 更新。
    private static void spawnFollowRings(ServerPlayer player, Sequence sequence) {
        // One ring per follow layer, all centred on the player at RING_HEIGHT and starting at the
        // base yaw.
        for (RingLayer layer : RING_FOLLOW_LAYERS) {
            Vec3 pos = player.m_20182_().m_82520_(0.0D, RING_HEIGHT, 0.0D);
            SlashEffectEntity ring = SwordLightEvents.spawnSlashAt(player, pos, sequence.ringBaseYaw, layer.tilt,
                    0.0F, layer.sweepStart, layer.sweepSpan, RING_FOLLOW_SPIN_PER_TICK, layer.radius,
                    layer.width, layer.rise, RING_GROW, RING_FOLLOW_LIFE);
            if (ring != null) {
                ring.setColor(layer.color);
                ring.setHoldFull(true);
                ring.setExpand(RING_EXPAND);
                // Only rings that were actually created are kept for per-tick updates.
                sequence.followRings.add(ring);
            }
        }
    }

    // 冲刺期间每 tick 把跟随光环移到角色身上并设置该帧的旋转角
    private static void followRings(ServerPlayer player, Sequence sequence, int age) {
        if (sequence.followRings.isEmpty()) {
            return;
        }
        // Past the spin table, the rings are no longer moved or rotated.
        if (age >= RING_SPIN_BY_TICK.length) {
            return;
        }
        float visualYaw = sequence.ringBaseYaw + spinAt(age);
        for (SlashEffectEntity ring : sequence.followRings) {
            // Rings that were removed or have expired are skipped, while the list keeps its
            // reference to them.
            if (ring == null || !ring.m_6084_()) {
                continue;
            }
            ring.m_6034_(player.m_20185_(), player.m_20186_() + RING_HEIGHT, player.m_20189_());
            ring.setRingYaw(visualYaw);
            ring.f_19864_ = true;
        }
    }

    /**
     * Null-safe; true for as long as the player's entry remains in ACTIVE.
     */
    public static boolean isActive(ServerPlayer player) {
        return player != null && ACTIVE.containsKey(player.m_20148_());
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // The END phase is handled only once per tick; returning early when ACTIVE is empty also
        // skips tickHitboxes, but HITBOXES can only be filled while some sequence is active.
        if (event.phase != TickEvent.Phase.END || ACTIVE.isEmpty()) {
            return;
        }
        // Returning true removes the entry; this iterates the map in place, so nothing else may
        // add to ACTIVE during the loop.
        ACTIVE.entrySet().removeIf(entry -> {
            ServerPlayer player = event.getServer().m_6846_().m_11259_(entry.getKey());
            Sequence sequence = entry.getValue();
            // A missing or dead player is dropped without cleanup, so its stunned targets are not
            // cleared here.
            if (player == null || !player.m_6084_()) {
                return true;
            }
            int age = player.f_19797_ - sequence.startTick;
            // Runs cleanup when the age is out of range, including when the tick counter has moved
            // backwards relative to startTick.
            if (age < 0 || age >= TOTAL_TICKS) {
                cleanup(player, sequence);
                return true;
            }
            // Re-armed on every active tick, while cleanup calls BasicAttackGuard.release.
            BasicAttackGuard.armAuto3(player);
            // Ages 7 to 29 and 49 to 53 do nothing besides re-arming the guard.
            if (age < FRAME_47_TICK) {
                followRings(player, sequence, age);
                spawnRingsAlongPath(player, sequence, age);
                damageAlongDashLine(player, sequence, age);
            } else if (age >= FRAME_88_TICK && age < FRAME_142_TICK) {
                spawnNormalSlashes(player, sequence);
            } else if (age == FRAME_142_TICK) {
                spawnFinalEight(player, sequence);
                releaseLineStun(player, sequence);
            }
            return false;
        });
        // Runs after the sequences, so beams queued this tick are checked for hits in the same
        // tick.
        tickHitboxes(event.getServer());
    }

    // 冲刺伤害：沿 10 格直线，水平 3 格内且高度在范围内的生物各命中一次，并硬直到第 48 tick。
    private static void damageAlongDashLine(ServerPlayer owner, Sequence sequence, int age) {
        ServerLevel level = owner.m_284548_();
        // The whole 10-block segment is live from age 0, regardless of how far the player has
        // moved.
        Vec3 end = sequence.origin.m_82549_(sequence.forward.m_82490_(PATH_LENGTH));
        // Coarse search box, inflated by 3 on every axis; the exact horizontal and vertical tests
        // follow.
        AABB search = new AABB(sequence.origin, end).m_82377_(DASH_HIT_RADIUS, DASH_HIT_RADIUS, DASH_HIT_RADIUS);
        float dashDamage = (float) owner.m_21133_(Attributes.f_22281_);
        List<LivingEntity> candidates = level.m_6443_(LivingEntity.class, search,
                entity -> entity != owner && entity.m_6084_() && !sequence.lineHit.contains(entity.m_20148_()));
        for (LivingEntity entity : candidates) {
            AABB box = entity.m_20191_();
            // Measured from the centre of the box; with the segment from (0,0) to (0,10) in x and
            // z, a centre at (2,12) clamps to (0,10), giving a distance of 2.83, so it is hit.
            if (horizontalDistanceToSegment(box.m_82399_(), sequence.origin, end) > DASH_HIT_RADIUS) {
                continue;
            }
            // Vertical band relative to the origin: the entity box must reach above originY-1.2
            // and start below originY+3.
            if (box.f_82292_ < sequence.origin.f_82480_ - DASH_HIT_BELOW
                    || box.f_82289_ > sequence.origin.f_82480_ + DASH_HIT_ABOVE) {
                continue;
            }
            // lineHit stops repeat hits for the rest of the sequence, and stunned lists the
            // targets whose stun is cleared later.
            sequence.lineHit.add(entity.m_20148_());
            sequence.stunned.add(entity.m_20148_());
            entity.f_19802_ = 0;
            // The returned flag gates only the sound; the stun below is applied even if the hit
            // did not land.
            boolean dashHurt = entity.m_6469_(attackSource(owner), dashDamage);
            entity.f_19802_ = 0;
            if (dashHurt) {
                level.m_6263_(null, entity.m_20185_(), entity.m_20186_(), entity.m_20189_(),
                        EpicFightSounds.BLADE_HIT.get(), SoundSource.PLAYERS, 1.0F, 1.0F);
            }
            // Converts the ticks left until age 48 into seconds at 20 ticks per second; at age 2
            // this is 46/20 = 2.3, with a 0.05 floor.
            float remaining = Math.max(0.05F, (FRAME_142_TICK - age) / 20.0F);
            HitStun.apply(entity, remaining);
        }
    }

    // 第 30~47 tick：每 tick 沿路径随机放出 12 道细长剑光（0.5 倍攻击伤害）。
    private static void spawnNormalSlashes(ServerPlayer player, Sequence sequence) {
        // Over ages 30 to 47 this is 18 ticks × 12 = 216 beams.
        for (int i = 0; i < 12; i++) {
            // Thin beams of length 8 to 11 with a 3-tick life, 0.5× damage and a hit radius of
            // 0.7.
            spawnRandomSlash(player, sequence, 0.08F, 8.0F + player.m_284548_().f_46441_.m_188501_() * 3.0F,
                    3, 0.5D, NORMAL_SLASH_HIT_RADIUS);
        }
    }

    private static void spawnFinalEight(ServerPlayer player, Sequence sequence) {
        for (int i = 0; i < 8; i++) {
            // Eight large beams: ring radius 2, length 19, a 10-tick life, 3× damage and a hit
            // radius of 2.45.
            spawnRandomSlash(player, sequence, 2.0F, 19.0F, 10, 3.0D, 2.45D);
        }
    }

    private static void spawnRandomSlash(ServerPlayer player, Sequence sequence, float ringRadius, float length,
            int ringLife, double damageMultiplier, double damageRadius) {
        ServerLevel level = player.m_284548_();
        Vec3 center = randomPathPoint(sequence, level);
        float yaw = level.f_46441_.m_188501_() * 360.0F;
        // Yaw is uniform over 0 to 360 and pitch over -90 to 90 degrees.
        float pitch = (level.f_46441_.m_188501_() * 2.0F - 1.0F) * 90.0F;
        // 在剑光位置播放原版横扫音效，音调略带随机
        level.m_6263_(null, center.f_82479_, center.f_82480_, center.f_82481_, SoundEvents.f_12317_,
                SoundSource.PLAYERS, 0.75F, 0.92F + level.f_46441_.m_188501_() * 0.18F);
        spawnBeam(player, level, center, yaw, pitch, length, ringRadius, ringLife, damageMultiplier, damageRadius);
    }

    private static Vec3 randomPathPoint(Sequence sequence, ServerLevel level) {
        // A position along the path from 0 to 10, before the forward jitter is added.
        double along = level.f_46441_.m_188500_() * PATH_LENGTH;
        double forward = (level.f_46441_.m_188500_() * 2.0D - 1.0D) * RANDOM_OFFSET;
        double side = (level.f_46441_.m_188500_() * 2.0D - 1.0D) * RANDOM_OFFSET;
        // Height is 0.5 to 2.5 above the origin's Y, not above the player's current Y.
        return sequence.origin.m_82549_(sequence.forward.m_82490_(along + forward))
                .m_82549_(sequence.right.m_82490_(side))
                .m_82520_(0.0D, 0.5D + level.f_46441_.m_188500_() * 2.0D, 0.0D);
    }

    private static void spawnBeam(ServerPlayer owner, ServerLevel level, Vec3 center, float yaw, float pitch,
                                  float length, float ringRadius, int ringLife, double damageMultiplier, double damageRadius) {
        // Visual only; damage comes from the BeamHitbox queued below.
        BeamEntity beam = new BeamEntity(ModEntities.BAILIE_BEAM.get(), level);
        beam.m_7678_(center.f_82479_, center.f_82480_, center.f_82481_, 0.0F, 0.0F);
        beam.setup((float) Math.toRadians(yaw), (float) Math.toRadians(pitch), length, ringLife, ringRadius, CYAN);
        level.m_7967_(beam);
        double yawRadians = Math.toRadians(yaw);
        double pitchRadians = Math.toRadians(pitch);
        // Unit vector from the same yaw and pitch passed to setup, so the hit segment follows the
        // beam's angles.
        Vec3 direction = new Vec3(Math.cos(pitchRadians) * Math.cos(yawRadians), Math.sin(pitchRadians),
                Math.cos(pitchRadians) * Math.sin(yawRadians));
        // The segment is centred on center and spans length in total; a length of 19 gives 9.5 on
        // each side.
        Vec3 start = center.m_82546_(direction.m_82490_(length * 0.5D));
        Vec3 end = center.m_82549_(direction.m_82490_(length * 0.5D));
        // Damage is read once, when the beam spawns, so later attribute changes do not affect
        // beams already queued.
        float damage = (float) (owner.m_21133_(Attributes.f_22281_) * damageMultiplier);
        // The hitbox lasts as many ticks as the visual beam lives.
        HITBOXES.add(new BeamHitbox(owner.m_20148_(), level, start, end, damageRadius, damage, ringLife));
    }

    @SuppressWarnings("deprecation")
    private static EpicFightDamageSource attackSource(ServerPlayer owner) {
        // A new source is built for every hit, each with stun type HOLD and the innate-weapon tag.
        return EpicFightDamageSources.playerAttack(owner)
                .setAnimation(ModAnimations.QINGYING_FALLING_CLOUD)
                .setUsedItem(owner.m_21205_())
                .setStunType(StunType.HOLD)
                .addRuntimeTag(EpicFightDamageTypeTags.WEAPON_INNATE);
    }

    // 解除本次冲刺命中目标的硬直。
    private static void releaseLineStun(ServerPlayer owner, Sequence sequence) {
        ServerLevel level = owner.m_284548_();
        // Targets that can no longer be found in the owner's level are skipped and keep whatever
        // stun they have.
        for (UUID id : sequence.stunned) {
            if (level.m_8791_(id) instanceof LivingEntity entity) {
                HitStun.clear(entity);
            }
        }
    }

    /**
     * Clears stuns first, then resets the player's holding state and motion, unlocks controls and
     * releases the guard.
     */
    private static void cleanup(ServerPlayer owner, Sequence sequence) {
        releaseLineStun(owner, sequence);
        ServerPlayerPatch playerPatch = EpicFightCapabilities.getEntityPatch(owner, ServerPlayerPatch.class);
        if (playerPatch != null) {
            if (playerPatch.isHoldingAny()) {
                playerPatch.resetHolding();
            }
            playerPatch.updateMotion(true);
        }
        // Unlocks controls; the 0 yaw goes with the unlock, while start passes the player's yaw.
        WallStrikeNetwork.sendAuto3ControlLock(owner, false, 0.0F);
        BasicAttackGuard.release(owner.m_20148_());
    }

    private static void tickHitboxes(MinecraftServer server) {
        Iterator<BeamHitbox> iterator = HITBOXES.iterator();
        while (iterator.hasNext()) {
            BeamHitbox hitbox = iterator.next();
            // A hitbox is dropped as soon as its owner is offline or dead, even if its life
            // remains.
            ServerPlayer owner = server.m_6846_().m_11259_(hitbox.ownerId);
            if (owner == null || !owner.m_6084_()) {
                iterator.remove();
                continue;
            }
            // Coarse area inflated by radius plus 1; segmentToBoxDistance then does the exact
            // test.
            AABB area = new AABB(hitbox.from, hitbox.to).m_82400_(hitbox.radius + 1.0D);
            List<LivingEntity> targets = hitbox.level.m_6443_(LivingEntity.class, area,
                    entity -> entity != owner && entity.m_6084_() && !hitbox.hitEntities.contains(entity.m_20148_()));
            for (LivingEntity entity : targets) {
                if (segmentToBoxDistance(hitbox.from, hitbox.to, entity.m_20191_()) > hitbox.radius) {
                    continue;
                }
                // Each entity is hit at most once per hitbox, but separate beams can each hit the
                // same entity.
                hitbox.hitEntities.add(entity.m_20148_());
                entity.f_19802_ = 0;
                entity.f_20916_ = 0;
                entity.m_6469_(attackSource(owner), hitbox.damage);
                entity.f_19802_ = 0;
                hitbox.level.m_6263_(null, entity.m_20185_(), entity.m_20186_(), entity.m_20189_(),
                        EpicFightSounds.BLADE_HIT.get(), SoundSource.PLAYERS, 1.0F, 1.0F);
            }
            // Decremented after dealing damage, so a life of 3 checks for hits on three ticks.
            hitbox.remainingLife--;
            if (hitbox.remainingLife <= 0) {
                iterator.remove();
            }
        }
    }

    /**
     * Approximates the shortest distance by sampling points about 0.1 apart; for a length of 8
     * that is 80 steps and 81 points.
     */
    private static double segmentToBoxDistance(Vec3 from, Vec3 to, AABB box) {
        // If either endpoint lies inside the box, the distance is 0.
        if (box.m_82390_(from) || box.m_82390_(to)) {
            return 0.0D;
        }
        Vec3 delta = to.m_82546_(from);
        double length = delta.m_82553_();
        // At least one step, so a zero-length segment still tests its single point.
        int samples = Math.max(1, (int) Math.ceil(length / 0.1D));
        double best = Double.MAX_VALUE;
        for (int i = 0; i <= samples; i++) {
            Vec3 point = from.m_82549_(delta.m_82490_((double) i / samples));
            double dx = Math.max(Math.max(box.f_82288_ - point.f_82479_, point.f_82479_ - box.f_82291_), 0.0D);
            double dy = Math.max(Math.max(box.f_82289_ - point.f_82480_, point.f_82480_ - box.f_82292_), 0.0D);
            double dz = Math.max(Math.max(box.f_82290_ - point.f_82481_, point.f_82481_ - box.f_82293_), 0.0D);
            double distance = Math.sqrt(dx * dx + dy * dy + dz * dz);
            if (distance < best) {
                best = distance;
                // Stops early once a sample touches the box, since no distance can be smaller.
                if (best <= 0.0D) {
                    return best;
                }
            }
        }
        return best;
    }

    /**
     * Distance in the XZ plane from a point to the segment, found by projecting the point onto the
     * segment and clamping to the ends.
     */
    private static double horizontalDistanceToSegment(Vec3 point, Vec3 from, Vec3 to) {
        double dx = to.f_82479_ - from.f_82479_;
        double dz = to.f_82481_ - from.f_82481_;
        double lengthSq = dx * dx + dz * dz;
        // A near-zero segment collapses to its start point.
        double t = lengthSq < 1.0E-6D ? 0.0D
                : ((point.f_82479_ - from.f_82479_) * dx + (point.f_82481_ - from.f_82481_) * dz) / lengthSq;
        // Clamping keeps the closest point between the endpoints; a projection of 1.2 becomes 1,
        // the end point.
        t = Math.max(0.0D, Math.min(1.0D, t));
        double cx = from.f_82479_ + dx * t;
        double cz = from.f_82481_ + dz * t;
        double ox = point.f_82479_ - cx;
        double oz = point.f_82481_ - cz;
        return Math.sqrt(ox * ox + oz * oz);
    }

    /**
     * Vertical tolerance of the dash hit test: 1.2 below the origin's Y and 3 above it.
     */
    private static final double DASH_HIT_BELOW = 1.2D;
    private static final double DASH_HIT_ABOVE = 3.0D;

    /**
     * Per-player state for one run; the vectors are fixed at start, and the sets and counters grow
     * as the dash proceeds.
     */
    private static final class Sequence {
        final int startTick;
        final Vec3 origin;
        final Vec3 forward;
        final Vec3 right;
        /**
         * Set in start right after construction to the player's yaw; every ring rotation is added
         * to it.
         */
        float ringBaseYaw;
        /**
         * Counts path rings from 0 up to RING_COUNT and also gives the next ring's index and
         * spacing step.
         */
        int ringsSpawned;
        final List<SlashEffectEntity> followRings = new ArrayList<>();
        final Set<UUID> lineHit = new HashSet<>();
        /**
         * Separate from lineHit so that releasing stuns depends only on entities that were
         * stunned.
         */
        final Set<UUID> stunned = new HashSet<>();

        Sequence(int startTick, Vec3 origin, Vec3 forward, Vec3 right) {
            this.startTick = startTick;
            this.origin = origin;
            this.forward = forward;
            this.right = right;
        }
    }

    /**
     * A timed damage segment, detached from any sequence and resolved by the owner's UUID on every
     * tick.
     */
    private static final class BeamHitbox {
        final UUID ownerId;
        final ServerLevel level;
        final Vec3 from;
        final Vec3 to;
        final double radius;
        final float damage;
        final Set<UUID> hitEntities = new HashSet<>();
        /**
         * Ticks left; tickHitboxes removes the hitbox when this reaches 0.
         */
        int remainingLife;

        BeamHitbox(UUID ownerId, ServerLevel level, Vec3 from, Vec3 to, double radius, float damage, int remainingLife) {
            this.ownerId = ownerId;
            this.level = level;
            this.from = from;
            this.to = to;
            this.radius = radius;
            this.damage = damage;
            this.remainingLife = remainingLife;
        }
    }
}
