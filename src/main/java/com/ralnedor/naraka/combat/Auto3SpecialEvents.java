/*
 * Runs a per-player state machine on the server for the katana's KATANA_AUTO3 attack, driven by
 * Forge events. At the end of each server tick, tickPlayer creates a Sequence when that animation
 * is seen. It then moves the sequence from FIRST (hide, then fifteen beams, one per tick) to
 * SECOND (emerge move, phase-two animation, visibility restore, sheath effect, finisher) and
 * finally to DONE, using WallStrikeNetwork calls to lock, hide and return the client. Beams and
 * the finisher queue work in three static lists, and tickHitboxes processes them later in the same
 * tick. Logout, a missing patch, a failed m_6084_ check or losing the katana all go through
 * cleanup, which undoes only what the sequence itself changed.
 */
package com.ralnedor.naraka.combat;

import com.ralnedor.naraka.ModAnimations;
import com.ralnedor.naraka.ModItems;
import com.ralnedor.naraka.ModSounds;
import com.ralnedor.naraka.effect.BeamEntity;
import com.ralnedor.naraka.effect.ModEntities;
import com.ralnedor.naraka.effect.SheathRingEntity;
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

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import yesman.epicfight.api.animation.Joint;
import yesman.epicfight.api.utils.math.OpenMatrix4f;
import yesman.epicfight.api.utils.math.Vec4f;
import yesman.epicfight.gameasset.EpicFightSounds;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;
import yesman.epicfight.world.damagesource.EpicFightDamageSource;
import yesman.epicfight.world.damagesource.EpicFightDamageSources;
import yesman.epicfight.world.damagesource.EpicFightDamageTypeTags;
import yesman.epicfight.world.damagesource.StunType;

/**
 * 第5段攻击（KATANA_AUTO3）的专属逻辑：
 *
 * <ul>
 *   <li><b>阶段一（隐身 + 乱刺）</b>：第17帧起隐身，随后在身周随机区逐 tick 生成白线
 *       （{@link BeamEntity}），每根白线登记一个线段命中盒。</li>
 *   <li><b>阶段二（出场 + 大招）</b>：乱刺结束后，玩家沿记录朝向的反方向出场 4 格，
 *       立即播放 Auto3 第二阶段并锁定朝向，此阶段免疫攻击；之后恢复可见、播放收刀光效，
 *       并释放震撼大招（扩张光环 + 约 3 倍攻击力的三跳圆域伤害）。</li>
 * </ul>
 */
@Mod.EventBusSubscriber(modid = "ralnedor", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class Auto3SpecialEvents {

    // ---- 阶段一（隐身 + 乱刺）----
    /** 从该动画帧起开始隐身。 */
    private static final int HIDE_FRAME = 17;
    /** 第二阶段起始帧。 */
    private static final int PHASE2_START_FRAME = 23;
    /** 震撼大招对应的动画帧。 */
    private static final int FINISHER_FRAME = 47;
    /** Auto3 阶段二动画的播放速度。 */
    private static final float PHASE2_SPEED = 0.80F;

    /** 阶段一生成的白线段数。 */
    private static final int STAGE1_BEAMS = 15;
    /** 每根白线及其命中盒的存活 tick。 */
    private static final int BEAM_LIFE = 10;
    /** 阶段一：乱刺结束后再等待几 tick 才进入阶段二。 */
    private static final int STAGE2_DELAY_TICKS = 4;
    /** 阶段二开始后到生成震撼大招的延迟 tick。 */
    private static final int FINISHER_DELAY_TICKS = 20;
    /** 阶段二控制锁定的最长 tick。 */
    private static final int PHASE2_LOCK_TICKS = 33;
    /** 阶段二开始后延迟几 tick 恢复可见。 */
    private static final int PHASE2_VISIBILITY_DELAY_TICKS = 5;
    /** 阶段二开始后到收刀音效/光效的延迟 tick。 */
    private static final int SHEATH_EFFECT_DELAY_TICKS = 20;
    /** 阶段二：从隐身点沿记录朝向的反方向出场的距离。 */
    private static final double PHASE2_EMERGE_DISTANCE = 4.0;
    /** 阶段二：出场移动的基础速度与倍率，用于算出出场所需 tick 数。 */
    private static final double PHASE2_EMERGE_BASE_SPEED = 25.0 / 30.0;
    /**
     * Base speed 25/30 times 1.55 gives about 1.292, the divisor for the emerge tick count below.
     */
    private static final double PHASE2_EMERGE_SPEED_MULTIPLIER = 1.55;
    /**
     * 4.0 / 1.2917 is about 3.097, which rounds to 3; the max with 1 keeps the count positive if
     * changed constants ever round the quotient to 0.
     */
    private static final int PHASE2_EMERGE_TICKS = (int) Math.max(
        1L, Math.round(PHASE2_EMERGE_DISTANCE / (PHASE2_EMERGE_BASE_SPEED * PHASE2_EMERGE_SPEED_MULTIPLIER)));

    /** 阶段一：单根线段仰俯角扰动（±度）。 */
    private static final double STAGE1_PITCH_JITTER_DEG = 20.0;
    /** 阶段一：单根线段长度（格）。 */
    private static final double STAGE1_LENGTH = 10.0;
    /** 阶段一：单根线段粗细（格）。 */
    private static final double STAGE1_THICKNESS = 0.3;
    /** 阶段一：核心线段碰撞半径（格）。 */
    private static final double STAGE1_HIT_RADIUS = 1.2;
    /** 阶段一：白线伤害的攻击力乘数。 */
    private static final double STAGE1_DAMAGE_MULTIPLIER = 0.5;
    /** 阶段一：命中眩晕秒数。 */
    private static final float STAGE1_STUN_SECONDS = 2.0f;
    /** 阶段一：身周随机区的水平半径（格，平方根分布保证铺满内部）。 */
    private static final double STAGE1_RANDOM_RADIUS = 2.5;
    /** 阶段一：随机区高度范围（相对玩家位置，格）。 */
    private static final double STAGE1_MIN_HEIGHT = 0.5;
    /**
     * These heights are added to the player's y, so beam centres sit between half a block and
     * three blocks above the player's position.
     */
    private static final double STAGE1_MAX_HEIGHT = 3.0;

    // ---- 阶段二（震撼演出 + 大范围伤害）----
    /** 震撼大招生成的光环总数。 */
    private static final int FINISHER_RING_COUNT = 15;
    /**
     * Lifetime in ticks passed to each ring's SlashEffectEntity through setup.
     */
    private static final int FINISHER_RING_LIFE = 20;
    /**
     * Each ring draws its start radius uniformly between these bounds; that radius also sets the
     * ring's width and its expand value.
     */
    private static final float FINISHER_RING_MIN_START_RADIUS = 0.50F;
    private static final float FINISHER_RING_MAX_START_RADIUS = 2.00F;
    /**
     * Passed to setMaxRadius, and reused as the radius where the radial fade reaches its end
     * alpha.
     */
    private static final float FINISHER_RING_MAX_RADIUS = 10.0F;
    /**
     * The expand value is derived from this: expand = (10 / startRadius - 1) / 10.
     */
    private static final int FINISHER_RING_EXPAND_TICKS = 10;
    /**
     * Alpha curve given to each ring: full at the start, still full at radius 6, then down to 0 at
     * radius 10 through configureRadialFade.
     */
    private static final float FINISHER_RING_START_ALPHA = 1.0F;
    private static final float FINISHER_RING_MID_RADIUS = 6.0F;
    private static final float FINISHER_RING_MID_ALPHA = 1.0F;
    private static final float FINISHER_RING_END_RADIUS = FINISHER_RING_MAX_RADIUS;
    private static final float FINISHER_RING_END_ALPHA = 0.0F;
    /**
     * With interval 1 and 3 rings per wave, the 15 rings appear over five consecutive ticks: 0–2
     * on the finisher tick, then 3–5, 6–8, 9–11 and 12–14.
     */
    private static final int FINISHER_RING_SPAWN_INTERVAL = 1;
    private static final int FINISHER_RINGS_PER_WAVE = 3;
    /** 黄金角：让相近出生的光环在空间上错开。 */
    private static final float FINISHER_RING_PLANE_YAW_STEP = 137.50777F;
    /**
     * Tilt gets a random offset of up to ±6 degrees and plane yaw up to ±12, so the rings do not
     * sit exactly on the computed angles.
     */
    private static final float FINISHER_RING_TILT_JITTER_DEG = 6.0F;
    /**
     * Spin is drawn uniformly from 42 to 58 and passed to setup; 0.90 goes to setSpinDeceleration.
     */
    private static final float FINISHER_RING_MIN_SPIN = 42.0F;
    private static final float FINISHER_RING_MAX_SPIN = 58.0F;
    private static final float FINISHER_RING_SPIN_DECELERATION = 0.90F;
    /** 大招圆域伤害半径（格）。 */
    private static final double FINISHER_HIT_RADIUS = 5.3;
    /**
     * Per-pulse finisher damage is the owner's attack attribute times 3, read when spawnFinisher
     * runs; with attack 10, each of the three pulses deals 30.
     */
    private static final double FINISHER_DAMAGE_MULTIPLIER = 3.0;
    /** 大招伤害跳数（每 tick 一跳）。 */
    private static final int FINISHER_DAMAGE_PULSES = 3;
    /**
     * Picked by ring index modulo 9, so ring 9 reuses the first entry and ring 14 the sixth.
     */
    private static final int[] FINISHER_RING_COLORS = {
        0x7DFFF3, 0x9AFFF6, 0xB6FFF9, 0xD8FFFF, 0xFFFFFF,
        0x8CFFF4, 0xAFFFF8, 0xE6FFFF, 0xC8FFFF
    };

    /** 每个玩家一条进行中的 Auto3 序列。 */
    private static final Map<UUID, Sequence> ACTIVE = new HashMap<>();
    /** 生效中的阶段一线段命中盒（独立于实体碰撞箱，每 tick 做一次范围判定）。 */
    private static final List<BeamHitbox> HITBOXES = new ArrayList<>();
    /** 震撼大招的持续圆域伤害。 */
    private static final List<FinisherPulse> FINISHER_PULSES = new ArrayList<>();
    /** 震撼大招光环逐波追加生成的状态。 */
    private static final List<FinisherRingSpawn> FINISHER_RING_SPAWNS = new ArrayList<>();

    /**
     * Holds only static state and event handlers, so it is not instantiated.
     */
    private Auto3SpecialEvents() {
    }

    /**
     * 第5段整招播放期间为 true。
     * 含隐身、乱刺、出场、后摇各阶段。
     */
    public static boolean isSequenceActive(ServerPlayer player) {
        // True from the tick tickPlayer records the KATANA_AUTO3 start until the sequence reaches
        // DONE; a DONE entry is removed later in that same tickPlayer call.
        if (player == null) return false;
        Sequence s = ACTIVE.get(player.m_20148_());
        return s != null && s.phase != Phase.DONE;
    }

    /** 仅“阶段二（出场）”期间为 true。 */
    public static boolean isPhase2Active(ServerPlayer player) {
        // SECOND runs from beginPhase2 until the control release sets DONE, at most 33 ticks;
        // onLivingAttack relies on this window.
        if (player == null) return false;
        Sequence s = ACTIVE.get(player.m_20148_());
        return s != null && s.phase == Phase.SECOND;
    }

    /** 阶段二无条件免伤：此阶段玩家受到的攻击全部取消。 */
    @SubscribeEvent
    public static void onLivingAttack(LivingAttackEvent event) {
        // Cancels every attack on the player during SECOND, whatever its source or amount; FIRST
        // gets no protection here.
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        if (isPhase2Active(player)) event.setCanceled(true);
    }

    /** 服务器每 tick 末尾驱动：序列阶段推进、命中盒伤害、大招光环与伤害。 */
    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // Only the END phase is handled, so each server tick advances each sequence once.
        if (event.phase != TickEvent.Phase.END) return;
        long gt = event.getServer().m_129921_();

        // Players are ticked first, so beams, ring waves and pulses queued by tickPlayer get their
        // first check from tickHitboxes in this same tick.
        for (ServerPlayer player : event.getServer().m_6846_().m_11314_()) {
            tickPlayer(player, gt);
        }
        tickHitboxes(event.getServer(), gt);
    }

    /** 退出时立即清理序列，恢复可见并释放控制锁定。 */
    @SubscribeEvent
    public static void onPlayerLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            // ACTIVE.remove returns null for a player with no sequence, and cleanup then returns
            // at once.
            cleanup(player, ACTIVE.remove(player.m_20148_()));
        }
    }

    private static void tickPlayer(ServerPlayer player, long gt) {
        ServerPlayerPatch patch = EpicFightCapabilities.getEntityPatch(player, ServerPlayerPatch.class);
        // If any of these checks fails, the sequence is abandoned through cleanup; this runs every
        // tick for such players and does nothing when there is no entry.
        if (patch == null || !player.m_6084_()
            || !player.m_21205_().m_150930_(ModItems.KATANA.get())) {
            cleanup(player, ACTIVE.remove(player.m_20148_()));
            return;
        }
        UUID uuid = player.m_20148_();
        // The real animation of the base layer is compared with KATANA_AUTO3 to start a sequence
        // and, below, to notice that it ended before frame 17.
        var animation = patch.getAnimator().getPlayerFor(null).getRealAnimation();
        Sequence s = ACTIVE.get(uuid);

        if (s == null) {
            // A sequence starts only on a tick where KATANA_AUTO3 is playing; that first tick does
            // nothing else and returns.
            if (animation.equals(ModAnimations.KATANA_AUTO3)) {
                // 记录发招时的水平朝向与 yaw。
                Vec3 forward = AutoAttackEvents.horizontalLook(player);
                // The yaw at the start is kept in Sequence and sent again when phase two relocks
                // control.
                float yaw = player.m_146908_();
                ACTIVE.put(uuid, new Sequence(player.m_20182_(), forward, yaw));
                // 按记录的 yaw 锁定客户端控制。
                WallStrikeNetwork.sendAuto3ControlLock(player, true, yaw);
            }
            return;
        }

        // 整个序列期间持续屏蔽普通攻击输入。
        BasicAttackGuard.armAuto3(player);

        // 兜底：Auto3 已不在播放而尚未隐身时，立即进入隐身阶段。
        if (s.phase == Phase.FIRST && !s.hidden && !animation.equals(ModAnimations.KATANA_AUTO3)) {
            // beginPhase1Hide returns early once hidden, so this fallback and the frame check
            // below cannot hide twice; without it, an interrupted animation would leave the
            // sequence stuck in FIRST.
            beginPhase1Hide(player, s, gt);
        }

        if (s.phase == Phase.FIRST) {
            // Hiding starts on the first tick whose frame is 17 or more, so a skipped frame still
            // triggers it.
            int frame = AutoAttackEvents.currentFrame(patch);
            if (frame >= HIDE_FRAME && !s.hidden) beginPhase1Hide(player, s, gt);

            // On the hide tick H, nextBeamTick equals gt, so the first beam spawns at once; at one
            // beam per tick, the 15 beams land on ticks H through H+14.
            if (s.hidden && s.spawned < STAGE1_BEAMS && gt >= s.nextBeamTick) {
                spawnStage1Beam(player, s, player.m_284548_());
                s.spawned++;
                s.nextBeamTick = gt + 1L; // 逐条交错生成
            }

            // 乱刺结束并等待后进入出场。
            if (s.hidden && s.spawned >= STAGE1_BEAMS && gt >= s.phase2Tick) {
                // phase2Tick is H+19, so after the last beam at H+14 there are four empty ticks
                // before phase two starts at H+19.
                beginPhase2(player, s, gt);
            }
        } else if (s.phase == Phase.SECOND) {
            // 出场稳定一小段后恢复模型；若 tick 跳过阈值，仍会在当前 tick 补显。
            if (s.changedInvisible && !s.visibilityRestored
                && gt >= s.visibilityRestoreTick) {
                // visibilityRestoreTick is P+5 for the phase-two start tick P; requiring
                // changedInvisible leaves alone an invisibility that this code did not apply.
                player.m_6842_(false);
                s.visibilityRestored = true;
            }
            if (!s.sheathEffectStarted && gt >= s.sheathEffectTick) {
                // The sheath sound and ring fire at P+20, on the same tick as the finisher and
                // just before it within that tick.
                playSheathInEffect(player, s, player.m_284548_());
                s.sheathEffectStarted = true;
            }

            // 到时生成震撼大招，并解除朝向锁定。
            if (!s.finisherSpawned && gt >= s.finisherTick) {
                // finisherTick is P+20; the finisher is centred on hidePos, not on where the
                // player emerged.
                spawnFinisher(player, s, player.m_284548_(), gt);
                s.finisherSpawned = true;
                // Only the yaw is unlocked here; the control lock itself stays until the release
                // below.
                WallStrikeNetwork.sendAuto3YawUnlock(player);
            }

            // 阶段二时长已到或第二阶段动画已不在播放时，释放控制并结束序列。
            if (s.finisherSpawned && !s.controlReleased
                && (gt >= s.phase2EndTick || !isPhase2Playing(patch))) {
                // The release waits for the finisher, so even if the phase-two animation stops
                // early the lock lasts until P+20; otherwise it ends at P+33. Setting DONE here
                // triggers the removal block below in this same call.
                WallStrikeNetwork.sendAuto3ControlLock(player, false, 0.0f);
                s.controlReleased = true;
                s.phase = Phase.DONE;
            }
        }

        // Only this path resets DashAttackChain; cleanup does not.
        if (s.phase == Phase.DONE) {
            // 正常收尾：释放输入屏蔽、重置冲刺连击状态并移除序列；取消/登出走 cleanup。
            BasicAttackGuard.release(uuid);
            DashAttackChain.reset(player);
            ACTIVE.remove(uuid);
        }
    }

    private static void beginPhase1Hide(ServerPlayer player, Sequence s, long gt) {
        // Records hidePos, which later anchors both the emerge target and the finisher centre, and
        // schedules beams from this tick and phase two 19 ticks later.
        if (s.hidden) return;
        s.hidden = true;
        s.hidePos = player.m_20182_();
        // changedInvisible is true only when m_20145_ returned false, and only then are the
        // m_6842_ toggle and the hide packet sent; every restore step checks the same flag.
        s.changedInvisible = !player.m_20145_();
        if (s.changedInvisible) {
            player.m_6842_(true);
            WallStrikeNetwork.sendAuto3Hide(player);
        }
        player.m_20256_(Vec3.f_82478_);
        player.f_19864_ = true;
        s.nextBeamTick = gt;
        // 15 beam ticks plus a delay of 4 put phase two 19 ticks after hiding.
        s.phase2Tick = gt + STAGE1_BEAMS + STAGE2_DELAY_TICKS;
    }

    private static void beginPhase2(ServerPlayer player, Sequence s, long gt) {
        // Computes a point 4 blocks behind the recorded facing from the hide position, sends it
        // with a 3-tick duration, switches to KATANA_AUTO3_PHASE2 and sets all phase-two deadlines
        // relative to this tick.
        Vec3 origin = s.hidePos != null ? s.hidePos : player.m_20182_();
        // 复用第1帧记录的水平朝向；无效时退回当前水平视线。
        Vec3 forward = s.forward.m_82556_() > 1.0E-4
            ? new Vec3(s.forward.f_82479_, 0.0, s.forward.f_82481_).m_82541_()
            : AutoAttackEvents.horizontalLook(player);
        // Subtracting moves against the facing: a hide position of (10, 64, 10) facing (0, 0, 1)
        // gives (10, 64, 6).
        Vec3 emergeTarget = origin.m_82546_(forward.m_82490_(PHASE2_EMERGE_DISTANCE));

        WallStrikeNetwork.sendAuto3Return(player, emergeTarget, PHASE2_EMERGE_TICKS);
        ServerPlayerPatch patch = EpicFightCapabilities.getEntityPatch(player, ServerPlayerPatch.class);
        if (patch != null) {
            patch.playAnimationInstantly(ModAnimations.KATANA_AUTO3_PHASE2);
        }
        // 阶段二按记录的 yaw 重新锁定控制。
        WallStrikeNetwork.sendAuto3ControlLock(player, true, s.yaw);
        // Deadlines after P: visible at P+5, sheath effect and finisher at P+20, lock release at
        // P+33 at the latest.
        s.visibilityRestoreTick = gt + PHASE2_VISIBILITY_DELAY_TICKS;
        s.phase = Phase.SECOND;
        s.sheathEffectTick = gt + SHEATH_EFFECT_DELAY_TICKS;
        s.finisherTick = gt + FINISHER_DELAY_TICKS;
        s.phase2EndTick = gt + PHASE2_LOCK_TICKS;
    }

    /** 第二阶段收刀：在鞘口播放收刀音效并生成鞘口光环。 */
    private static void playSheathInEffect(ServerPlayer player, Sequence s, ServerLevel level) {
        // The sound and the ring both start at the point sheathMouthPosition gives for this tick,
        // and the ring is set up with the player's current yaw.
        Vec3 mouth = sheathMouthPosition(player, s);
        level.m_6263_(null, mouth.f_82479_, mouth.f_82480_, mouth.f_82481_,
            ModSounds.KATANA_SHEATH_IN.get(), SoundSource.PLAYERS, 1.0f, 1.0f);

        SheathRingEntity ring = new SheathRingEntity(ModEntities.SHEATH_RING.get(), level);
        ring.m_7678_(mouth.f_82479_, mouth.f_82480_, mouth.f_82481_, 0.0f, 0.0f);
        ring.setup(player.m_146908_(), 0.75f, 8);
        level.m_7967_(ring);
    }

    /**
     * Prefers the animated Tool_L joint: the translation of its bound transform in the current
     * pose is taken through the model matrix and then offset by the player's position. Without the
     * patch or that joint, it estimates a point from the recorded facing.
     */
    private static Vec3 sheathMouthPosition(ServerPlayer player, Sequence s) {
        ServerPlayerPatch patch = EpicFightCapabilities.getEntityPatch(player, ServerPlayerPatch.class);
        if (patch != null) {
            Joint toolL = patch.getArmature().searchJointByName("Tool_L");
            if (toolL != null) {
                OpenMatrix4f transform = patch.getArmature().getBoundTransformFor(patch.getAnimator().getPose(1.0f), toolL);
                // w = 1 makes the model matrix's translation apply to the joint offset.
                Vec4f local = new Vec4f(transform.m30, transform.m31, transform.m32, 1.0f);
                Vec4f world = OpenMatrix4f.transform(patch.getModelMatrix(1.0f), local, null);
                // The model matrix turns the joint around the feet; the feet's position makes it a world point.
                return player.m_20182_().m_82520_(world.x, world.y, world.z);
            }
        }

        // 取不到骨骼时，按记录朝向估算鞘口位置。
        Vec3 forward = s.forward.m_82556_() > 1.0E-4
            ? new Vec3(s.forward.f_82479_, 0.0, s.forward.f_82481_).m_82541_()
            : AutoAttackEvents.horizontalLook(player);
        // (-z, 0, x) is forward turned 90 degrees about the vertical; forward (0, 0, 1) gives (-1,
        // 0, 0), and the -0.32 scale below shifts the point 0.32 toward +X.
        Vec3 rightHand = new Vec3(-forward.f_82481_, 0.0, forward.f_82479_);
        // The result is feet + 0.20 along forward + that sideways shift + 1.05 up; facing +Z from
        // (0, 64, 0) gives (0.32, 65.05, 0.20).
        return player.m_20182_()
            .m_82549_(forward.m_82490_(0.20D))
            .m_82549_(rightHand.m_82490_(-0.32D))
            .m_82520_(0.0D, 1.05D, 0.0D);
    }

    // ---------- 阶段一：生成乱刺线段 ----------

    private static void spawnStage1Beam(ServerPlayer player, Sequence s, ServerLevel level) {
        // 随机水平方向 + 小幅仰俯扰动。
        double azimuth = level.f_46441_.m_188500_() * Math.PI * 2.0;
        // Pitch is uniform within ±20 degrees; combined with a full-circle azimuth, the direction
        // below is a unit vector that stays near horizontal.
        double pitchDeg = (level.f_46441_.m_188500_() * 2.0 - 1.0) * STAGE1_PITCH_JITTER_DEG;
        double pitch = Math.toRadians(pitchDeg);
        Vec3 direction = new Vec3(
            Math.cos(pitch) * Math.cos(azimuth),
            Math.sin(pitch),
            Math.cos(pitch) * Math.sin(azimuth));

        // 身周随机区：水平面用平方根分布铺满圆盘，高度给区间。
        double radius = STAGE1_RANDOM_RADIUS * Math.sqrt(level.f_46441_.m_188500_());
        double offsetAngle = level.f_46441_.m_188500_() * Math.PI * 2.0;
        Vec3 offset = new Vec3(
            Math.cos(offsetAngle) * radius, 0.0, Math.sin(offsetAngle) * radius);
        // Height is uniform from 0.5 to 3.0 above the player's y.
        double height = STAGE1_MIN_HEIGHT
            + level.f_46441_.m_188500_() * (STAGE1_MAX_HEIGHT - STAGE1_MIN_HEIGHT);

        // Offsets are taken from the player's current position, not hidePos; the entity gets float
        // azimuth and pitch, while the hitbox uses the direction vector.
        Vec3 center = player.m_20182_().m_82549_(offset).m_82520_(0.0, height, 0.0);
        spawnBeam(level, player, center, direction, STAGE1_LENGTH, STAGE1_THICKNESS,
            STAGE1_HIT_RADIUS, STAGE1_DAMAGE_MULTIPLIER, (float) azimuth, (float) pitch,
            STAGE1_STUN_SECONDS);

        // 每根线绽放时一声轻音效（音调随机）。
        level.m_6263_(null, center.f_82479_, center.f_82480_, center.f_82481_,
            EpicFightSounds.WHOOSH_SHARP.get(), SoundSource.PLAYERS,
            0.9f, 0.92f + level.f_46441_.m_188501_() * 0.16f);
    }

    // ---------- 阶段二：震撼大招 ----------

    /** 在隐身点上方生成震撼大招：首波光环、后续光环波次与三跳圆域伤害。 */
    private static void spawnFinisher(ServerPlayer player, Sequence s, ServerLevel level, long gt) {
        // The current position is used only if hidePos was never recorded; the centre is 1 block
        // above that point.
        Vec3 origin = s.hidePos != null ? s.hidePos : player.m_20182_();
        Vec3 center = origin.m_82520_(0.0, 1.0, 0.0);

        // 首波立即生成，其余光环按波次逐 tick 追加。
        for (int i = 0; i < FINISHER_RINGS_PER_WAVE; i++) {
            spawnFinisherRing(level, center, i);
        }
        // Index 3 and gt + 1 make the remaining 12 rings start on the next tick, through
        // tickFinisherRingSpawns.
        FINISHER_RING_SPAWNS.add(new FinisherRingSpawn(
            player.m_20148_(), level, center, FINISHER_RINGS_PER_WAVE, gt + FINISHER_RING_SPAWN_INTERVAL));

        // Damage is fixed now, so later attribute changes do not affect the queued pulses.
        float damage = (float) (player.m_21133_(Attributes.f_22281_)
            * FINISHER_DAMAGE_MULTIPLIER);
        FINISHER_PULSES.add(new FinisherPulse(
            player.m_20148_(), level, center, FINISHER_HIT_RADIUS, damage, FINISHER_DAMAGE_PULSES));

        level.m_6263_(null, center.f_82479_, center.f_82480_, center.f_82481_,
            EpicFightSounds.WHOOSH_BIG.get(), SoundSource.PLAYERS, 1.1f, 1.0f);
        // The first sound plays at the finisher centre; these two play 1 block above the player's
        // own position, which can differ from hidePos.
        level.m_6263_(null, player.m_20185_(), player.m_20186_() + 1.0, player.m_20189_(),
            EpicFightSounds.WHOOSH_BIG.get(), SoundSource.PLAYERS, 1.35f, 0.95f);
        level.m_6263_(null, player.m_20185_(), player.m_20186_() + 1.0, player.m_20189_(),
            EpicFightSounds.WHOOSH_SHARP.get(), SoundSource.PLAYERS, 1.1f, 0.9f);
    }

    /**
     * 生成一束扩张光环：倾角按序号在球面上均匀分布，
     * 平面朝向按黄金角步进错开，其余尺寸与转速随机。
     */
    private static void spawnFinisherRing(ServerLevel level, Vec3 center, int index) {
        // Uniform start radius between 0.5 and 2.0.
        float startRadius = FINISHER_RING_MIN_START_RADIUS
            + level.f_46441_.m_188501_()
                * (FINISHER_RING_MAX_START_RADIUS - FINISHER_RING_MIN_START_RADIUS);
        // Width grows with the start radius: 0.5 gives 0.29 and 2.0 gives 0.56.
        float width = 0.20F + startRadius * 0.18F;
        float startYaw = level.f_46441_.m_188501_() * 360.0F;
        // (index + 0.5) / 15 spaces the values evenly in (0, 1), and acos(1 - 2c) turns them into
        // polar angles spread evenly over a sphere: index 0 gives about 21°, index 7 gives 90°,
        // index 14 about 159°, before the ±6° jitter.
        float ringCenter = (index + 0.5F) / FINISHER_RING_COUNT;
        float tilt = (float) Math.toDegrees(Math.acos(1.0F - 2.0F * ringCenter))
            + (level.f_46441_.m_188501_() * 2.0F - 1.0F) * FINISHER_RING_TILT_JITTER_DEG;
        // 137.5 degrees per index, then ±12: index 1 is about 137.5 and index 2 about 275.0.
        float planeYaw = index * FINISHER_RING_PLANE_YAW_STEP
            + (level.f_46441_.m_188501_() * 2.0F - 1.0F) * 12.0F;
        float phase = level.f_46441_.m_188501_() * 360.0F;
        float spin = FINISHER_RING_MIN_SPIN
            + level.f_46441_.m_188501_() * (FINISHER_RING_MAX_SPIN - FINISHER_RING_MIN_SPIN);
        // 每 tick 扩张比例：在扩张 tick 数内从起始半径长到最大半径。
        float expand = ((FINISHER_RING_MAX_RADIUS / startRadius) - 1.0F)
            / FINISHER_RING_EXPAND_TICKS;

        SlashEffectEntity slash = new SlashEffectEntity(ModEntities.SLASH_EFFECT.get(), level);
        slash.m_7678_(center.f_82479_, center.f_82480_, center.f_82481_, 0.0f, 0.0f);
        slash.setup(startYaw, tilt, planeYaw, phase, 360.0f, spin,
            startRadius, width, 0.0f, 0.05f, FINISHER_RING_LIFE);
        // The modulo wraps the 15 indexes over the 9 colours.
        slash.setColor(FINISHER_RING_COLORS[index % FINISHER_RING_COLORS.length]);
        slash.setHoldFull(true);
        slash.setExpand(expand);
        slash.setMaxRadius(FINISHER_RING_MAX_RADIUS);
        slash.setScaleWidthWithExpansion(true);
        slash.setSpinDeceleration(FINISHER_RING_SPIN_DECELERATION);
        slash.setAlphaScale(FINISHER_RING_START_ALPHA);
        // 半径越过中点后逐渐淡出，到最大半径时完全透明。
        slash.setRadialFade(true);
        slash.configureRadialFade(
            FINISHER_RING_MID_RADIUS,
            FINISHER_RING_MID_ALPHA,
            FINISHER_RING_END_RADIUS,
            FINISHER_RING_END_ALPHA);
        level.m_7967_(slash);
    }

    // ---------- 白线实体与命中盒 ----------

    /** 生成一根 {@link BeamEntity} 白线，并登记等长线段的命中盒。 */
    private static void spawnBeam(ServerLevel level, ServerPlayer owner, Vec3 center, Vec3 direction,
            double length, double thickness, double hitRadius, double damageMultiplier,
            float yaw, float pitch, float stunSeconds) {
        // The drawn entity and the hitbox share BEAM_LIFE (10 ticks) and length, but the hit
        // radius (1.2) is separate from the drawn thickness (0.3).
        BeamEntity beam = new BeamEntity(ModEntities.BAILIE_BEAM.get(), level);
        beam.m_7678_(center.f_82479_, center.f_82480_, center.f_82481_, 0.0f, 0.0f);
        beam.setup(yaw, pitch, (float) length, BEAM_LIFE, (float) thickness);
        level.m_7967_(beam);

        // The segment runs half the length each way along direction: a length of 10 puts its ends
        // 5 blocks either side of the centre.
        Vec3 halfLength = direction.m_82490_(length * 0.5);
        // Uses the attack attribute at spawn time: attack 10 × 0.5 = 5 per beam hit.
        float damage = (float) (owner.m_21133_(Attributes.f_22281_) * damageMultiplier);
        HITBOXES.add(new BeamHitbox(owner.m_20148_(), level, center.m_82546_(halfLength), center.m_82549_(halfLength),
            hitRadius, damage, BEAM_LIFE, stunSeconds));
    }

    /**
     * Either phase-two variant counts, so switching to KATANA_AUTO3_PHASE2_FREE does not release
     * the lock early.
     */
    private static boolean isPhase2Playing(ServerPlayerPatch patch) {
        if (patch == null) return false;
        var animation = patch.getAnimator().getPlayerFor(null).getRealAnimation();
        return animation.equals(ModAnimations.KATANA_AUTO3_PHASE2)
            || animation.equals(ModAnimations.KATANA_AUTO3_PHASE2_FREE);
    }

    /**
     * Checks every BeamHitbox for all owners, then ring waves, then finisher pulses. Entries whose
     * owner is offline or fails m_6084_ are dropped without effect.
     */
    private static void tickHitboxes(MinecraftServer server, long gt) {
        Iterator<BeamHitbox> iterator = HITBOXES.iterator();
        while (iterator.hasNext()) {
            BeamHitbox box = iterator.next();
            ServerPlayer owner = server.m_6846_().m_11259_(box.ownerId);
            if (owner == null || !owner.m_6084_()) {
                iterator.remove();
                continue;
            }

            // The coarse box is the segment's bounds grown by radius + 1 (2.2 for stage one); the
            // exact segment distance below narrows it down.
            AABB area = new AABB(box.from, box.to).m_82400_(box.radius + 1.0);
            for (LivingEntity target : box.level.m_6443_(LivingEntity.class, area,
                    e -> e != owner && e.m_6084_() && !box.hitEntities.contains(e.m_20148_()))) {
                // 判定中心取碰撞箱中心，避免把脚底高度的落差算进"侧方穿体"。
                Vec3 targetCenter = target.m_20191_().m_82399_();
                // Uses the centre of the target's bounding box.
                if (distanceToSegment(targetCenter, box.from, box.to) > box.radius) continue;

                // Recorded before the damage call, so a target whose hurt call returns false is
                // still marked and is not retried by this hitbox; other beams can still hit it.
                box.hitEntities.add(target.m_20148_());

                // Zeroed both before and after the hurt call, so whatever the call leaves in
                // f_19802_ does not carry over to the next beam or pulse that tests this target.
                target.f_19802_ = 0;
                boolean hurt = target.m_6469_(EpicFightDamageSources.playerAttack(owner)
                    .setAnimation(ModAnimations.KATANA_AUTO3_PHASE2)
                    .setUsedItem(owner.m_21205_())
                    .setStunType(StunType.HOLD)
                    .addRuntimeTag(EpicFightDamageTypeTags.WEAPON_INNATE), box.damage);
                target.f_19802_ = 0;
                if (hurt) {
                    box.level.m_6263_(null, target.m_20185_(), target.m_20186_(), target.m_20189_(),
                        EpicFightSounds.BLADE_HIT.get(), SoundSource.PLAYERS, 1.0f, 1.0f);
                    box.level.m_8767_(ParticleTypes.f_123797_,
                        targetCenter.f_82479_, targetCenter.f_82480_, targetCenter.f_82481_, 4, 0.35, 0.35, 0.35, 0.02);
                }
                // Stun is applied whether or not the damage landed.
                if (box.stunSeconds > 0.0f) HitStun.apply(target, box.stunSeconds);
            }

            // Life counts checks, including the check on the tick of creation, so BEAM_LIFE 10
            // gives ten checks.
            if (--box.remainingLife <= 0) iterator.remove();
        }

        tickFinisherRingSpawns(server, gt);
        tickFinisherPulses(server);
    }

    /**
     * Spawns up to 3 rings on each due tick; the min with 15 caps the last wave, and the entry is
     * dropped as soon as index 15 is reached.
     */
    private static void tickFinisherRingSpawns(MinecraftServer server, long gt) {
        Iterator<FinisherRingSpawn> iterator = FINISHER_RING_SPAWNS.iterator();
        while (iterator.hasNext()) {
            FinisherRingSpawn spawn = iterator.next();
            ServerPlayer owner = server.m_6846_().m_11259_(spawn.ownerId);
            if (owner == null || !owner.m_6084_()) {
                iterator.remove();
                continue;
            }
            // On the finisher tick itself nextSpawnTick is gt + 1, so nothing spawns here until
            // the next tick.
            if (spawn.nextIndex < FINISHER_RING_COUNT && gt >= spawn.nextSpawnTick) {
                int end = Math.min(FINISHER_RING_COUNT, spawn.nextIndex + FINISHER_RINGS_PER_WAVE);
                while (spawn.nextIndex < end) {
                    spawnFinisherRing(spawn.level, spawn.centre, spawn.nextIndex++);
                }
                spawn.nextSpawnTick = gt + FINISHER_RING_SPAWN_INTERVAL;
            }
            if (spawn.nextIndex >= FINISHER_RING_COUNT) iterator.remove();
        }
    }

    /**
     * Each pulse hits every living entity in the sphere once per tick and keeps no record of
     * targets, so a target that stays inside takes up to three hits.
     */
    private static void tickFinisherPulses(MinecraftServer server) {
        Iterator<FinisherPulse> iterator = FINISHER_PULSES.iterator();
        while (iterator.hasNext()) {
            FinisherPulse pulse = iterator.next();
            ServerPlayer owner = server.m_6846_().m_11259_(pulse.ownerId);
            if (owner == null || !owner.m_6084_()) {
                iterator.remove();
                continue;
            }
            AABB area = new AABB(pulse.centre, pulse.centre).m_82400_(pulse.radius + 1.0);
            for (LivingEntity target : pulse.level.m_6443_(LivingEntity.class, area,
                    entity -> entity != owner && entity.m_6084_())) {
                Vec3 targetCentre = target.m_20191_().m_82399_();
                // Compares squared distances to avoid a square root: radius 5.3 compares against
                // 28.09.
                if (targetCentre.m_82557_(pulse.centre) > pulse.radius * pulse.radius) continue;
                target.f_19802_ = 0;
                // Unlike beam hits, which reset only f_19802_, pulses zero both f_19802_ and
                // f_20916_ around the hurt call.
                target.f_20916_ = 0;
                boolean hurt = target.m_6469_(finisherDamageSource(owner), pulse.damage);
                target.f_19802_ = 0;
                target.f_20916_ = 0;
                if (hurt) {
                    pulse.level.m_6263_(null, target.m_20185_(), target.m_20186_(), target.m_20189_(),
                        EpicFightSounds.BLADE_HIT.get(), SoundSource.PLAYERS, 0.72f, 1.0f);
                    pulse.level.m_8767_(ParticleTypes.f_123797_,
                        targetCentre.f_82479_, targetCentre.f_82480_, targetCentre.f_82481_, 4,
                        0.35D, 0.35D, 0.35D, 0.02D);
                }
            }
            // Decremented after the damage pass, so the three pulses hit on the finisher tick and
            // the two ticks after it.
            if (--pulse.remainingHits <= 0) iterator.remove();
        }
    }

    /**
     * Same source setup as beam hits, built fresh for each target.
     */
    private static EpicFightDamageSource finisherDamageSource(ServerPlayer owner) {
        return EpicFightDamageSources.playerAttack(owner)
            .setAnimation(ModAnimations.KATANA_AUTO3_PHASE2)
            .setUsedItem(owner.m_21205_())
            .setStunType(StunType.HOLD)
            .addRuntimeTag(EpicFightDamageTypeTags.WEAPON_INNATE);
    }

    /** 点到线段的最短距离。 */
    private static double distanceToSegment(Vec3 point, Vec3 from, Vec3 to) {
        // Projects the point onto the segment and clamps t to [0, 1] to stay between the ends.
        // Example: from (0,0,0) to (10,0,0) with point (12,1,0) gives t = 1.2, clamped to 1; the
        // nearest point is (10,0,0) and the distance √5 ≈ 2.24.
        Vec3 segment = to.m_82546_(from);
        double lengthSquared = segment.m_82556_();
        // A segment of almost zero length falls back to plain point distance, avoiding division by
        // a near-zero length.
        if (lengthSquared < 1.0E-6) return point.m_82554_(from);
        double t = point.m_82546_(from).m_82526_(segment) / lengthSquared;
        t = Math.max(0.0, Math.min(1.0, t));
        return point.m_82554_(from.m_82549_(segment.m_82490_(t)));
    }

    /**
     * Undoes the sequence's own side effects when it is abandoned. It does not touch ACTIVE, so
     * callers remove the entry themselves, and it leaves queued beams, rings and pulses running
     * while their owner is online and passes m_6084_.
     */
    private static void cleanup(ServerPlayer player, Sequence s) {
        if (player == null || s == null) return;
        // Visibility is forced back only if this sequence hid the player and has not already
        // restored it.
        if (s.hidden && s.changedInvisible && !s.visibilityRestored) {
            player.m_6842_(false);
        }

        BasicAttackGuard.release(player.m_20148_());
        if (!s.controlReleased) {
            // 中断时直接关闭客户端控制锁定。
            WallStrikeNetwork.sendAuto3ControlLock(player, false, 0.0f);
            s.controlReleased = true;
        }
    }

    /**
     * FIRST covers both the wait for hiding and the beam phase; DONE lasts only until removal
     * later in the same tickPlayer call.
     */
    private enum Phase { FIRST, SECOND, DONE }

    /**
     * Mutable progress for one player; every tick field holds an absolute value of the same server
     * counter that tickPlayer receives as gt.
     */
    private static final class Sequence {
        final Vec3 startPos;
        final Vec3 forward;
        final float yaw;
        Phase phase = Phase.FIRST;
        boolean hidden;
        /** 只记录本 Mod 是否改变了原状态；避免误清外部隐身效果。 */
        boolean changedInvisible;
        /**
         * Beams spawned so far, from 0 to 15; reaching 15 enables the phase-two check.
         */
        int spawned;
        long nextBeamTick;
        long phase2Tick;
        long sheathEffectTick;
        long finisherTick;
        long phase2EndTick;
        long visibilityRestoreTick;
        boolean sheathEffectStarted;
        boolean finisherSpawned;
        boolean visibilityRestored;
        /** 开始隐身时的位置。 */
        Vec3 hidePos;
        /** Auto3 控制锁定已释放；cleanup 不重复下发。 */
        boolean controlReleased;

        Sequence(Vec3 startPos, Vec3 forward, float yaw) {
            this.startPos = startPos;
            this.forward = forward;
            this.yaw = yaw;
        }
    }

    /** 阶段一：白线的胶囊形命中判定，在剩余寿命内每 tick 检测，每个目标只命中一次。 */
    private static final class BeamHitbox {
        final UUID ownerId;
        final ServerLevel level;
        final Vec3 from;
        final Vec3 to;
        final double radius;
        final float damage;
        /** 命中眩晕秒数（0 = 不眩晕）。 */
        final float stunSeconds;
        /**
         * Held per hitbox, so one target can be hit by several beams but only once by each beam.
         */
        final Set<UUID> hitEntities;
        /**
         * Decremented once per check and removed at 0.
         */
        int remainingLife;

        BeamHitbox(UUID ownerId, ServerLevel level, Vec3 from, Vec3 to, double radius, float damage,
                int remainingLife, float stunSeconds) {
            this.ownerId = ownerId;
            this.level = level;
            this.from = from;
            this.to = to;
            this.radius = radius;
            this.damage = damage;
            this.remainingLife = remainingLife;
            this.stunSeconds = stunSeconds;
            this.hitEntities = new HashSet<>();
        }
    }

    /** 阶段二大招的圆域伤害：每 tick 一跳，直至次数用完。 */
    private static final class FinisherPulse {
        final UUID ownerId;
        final ServerLevel level;
        final Vec3 centre;
        final double radius;
        final float damage;
        /**
         * Decremented after each damage pass; removed at 0.
         */
        int remainingHits;

        FinisherPulse(UUID ownerId, ServerLevel level, Vec3 centre, double radius,
                float damage, int remainingHits) {
            this.ownerId = ownerId;
            this.level = level;
            this.centre = centre;
            this.radius = radius;
            this.damage = damage;
            this.remainingHits = remainingHits;
        }
    }

    /** 大招剩余光环的逐波生成状态。 */
    private static final class FinisherRingSpawn {
        final UUID ownerId;
        final ServerLevel level;
        final Vec3 centre;
        /**
         * Index of the next ring to spawn; starts at 3, after the first wave.
         */
        int nextIndex;
        long nextSpawnTick;

        FinisherRingSpawn(UUID ownerId, ServerLevel level, Vec3 centre, int nextIndex, long nextSpawnTick) {
            this.ownerId = ownerId;
            this.level = level;
            this.centre = centre;
            this.nextIndex = nextIndex;
            this.nextSpawnTick = nextSpawnTick;
        }
    }
}
