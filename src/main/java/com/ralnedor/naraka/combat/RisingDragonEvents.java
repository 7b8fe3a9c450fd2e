/*
 * Runs the server side of a rising katana strike. request checks the held item and a per-player
 * cooldown, then plays the animation, queues a trailing slash effect and damages living entities
 * in a frontal cone. Each struck target gets a scaled stun and a Launch entry that lifts it along
 * a sine arc. In normal mode a per-target LaunchDecay count lowers each further lift; from the
 * third lift in its window, the hit deals damage with no stun or lift. The END phase of every
 * server tick advances LAUNCHES and FOLLOW_LIGHTS, and prunes LAUNCH_DECAY only on ticks when both
 * lists are empty.
 */
package com.ralnedor.naraka.combat;

import com.ralnedor.naraka.ModAnimations;
import com.ralnedor.naraka.ModItems;
import com.ralnedor.naraka.effect.SlashEffectEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import yesman.epicfight.gameasset.EpicFightSounds;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;
import yesman.epicfight.world.damagesource.EpicFightDamageSources;
import yesman.epicfight.world.damagesource.EpicFightDamageTypeTags;
import yesman.epicfight.world.damagesource.StunType;

/**
 * EventBus 逻辑端事件处理：
 * <ul>
 *   <li>{@link #request(ServerPlayer)}：客户端请求时，播动画、对周围目标造成伤害。</li>
 *   <li>{@link #onServerTick(TickEvent.ServerTickEvent)}：每 tick 推进 {@link #LAUNCHES} 中
 *       正在被"挑起"的目标高度。</li>
 * </ul>
 */
@Mod.EventBusSubscriber(modid = "ralnedor", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class RisingDragonEvents {

    /** 剑光跟随的起跳高度（格）。 */
    public static final double JUMP_HEIGHT = 3.0;
    /**
     * Ticks over which the follow light's rise runs its half sine; with JUMP_HEIGHT it peaks at
     * 3.0 blocks on tick 8.
     */
    public static final int JUMP_TICKS = 16;

    /** 挑飞高度（格），随连续挑飞次数递减。 */
    public static final double LAUNCH_HEIGHT = 5.0;
    /**
     * Length of each target lift: the sine arc peaks at tick 13, and on tick 27 the target is put
     * back at its start position.
     */
    public static final int LAUNCH_TICKS = 26;
    /**
     * A non-slide lift is scaled by 1 - 0.45 times the prior lifts. 0 prior lifts give 5.0 blocks,
     * 1 gives 2.75, and at 2 the target is no longer lifted.
     */
    private static final float LAUNCH_DECAY_STEP = 0.45F;
    private static final float LAUNCH_MIN_SCALE = 0.1F;
    /**
     * Ticks after the last recorded lift before the LaunchDecay count starts over.
     */
    private static final int LAUNCH_RESET_TICKS = 100;
    /**
     * Base stun length passed to HitStun.apply, multiplied by QingyuStunDecay.nextScale for the
     * target.
     */
    public static final float RISING_STUN_SECONDS = 1.3F;

    /** 攻击范围：玩家位置前方半径。 */
    public static final double HIT_RANGE = 3.0;
    /** 攻击角度（度，全角）。 */
    public static final double HIT_ANGLE_DEG = 140.0;
    /** 伤害倍率（基于玩家攻击伤害属性）。 */
    public static final double DAMAGE_MULTIPLIER = 1.0;

    /**
     * A request within 5 ticks of the player's last accepted one is ignored: after a cast on tick
     * 100, tick 105 is the first accepted.
     */
    private static final int COOLDOWN_TICKS = 5;
    private static final Map<UUID, Long> LAST_CAST = new HashMap<>();
    private static final Map<UUID, LaunchDecay> LAUNCH_DECAY = new HashMap<>();
    /**
     * Active lifts and trailing slash effects, shared by all players and advanced and removed by
     * onServerTick.
     */
    private static final List<Launch> LAUNCHES = new ArrayList<>();
    private static final List<FollowLight> FOLLOW_LIGHTS = new ArrayList<>();

    private static final float SLASH_TILT = 90.0F;
    private static final float SLASH_PLANE_YAW = 90.0F;
    /** 扫掠起始角与跨度（度）。 */
    private static final float SLASH_SWEEP_START = 0.0F;
    private static final float SLASH_SWEEP_SPAN = 180.0F;
    private static final float SLASH_RADIUS = 1.18F;
    private static final float SLASH_WIDTH = 1.3F;
    private static final float SLASH_RISE = 0.24F;
    private static final double SLASH_HEIGHT = 1.15;
    private static final double SLASH_FORWARD = 1.35;
    private static final double SLASH_FORWARD_SLIDE = 1.8;
    /**
     * Ticks a FollowLight waits before spawning its slash entity; after that it moves the entity
     * for SLASH_FOLLOW_TICKS ticks.
     */
    private static final int SLASH_DELAY_TICKS = 3;
    private static final int SLASH_FOLLOW_TICKS = 10;
    private static final int SLASH_SLIDE_MOVE_TICKS = 10;
    private static final double SLASH_SLIDE_START_SPEED = 0.6;
    private static final double SLASH_SLIDE_DECELERATION = 0.06;
    private static final double SLASH_SLIDE_DISTANCE = 3.0;

    private RisingDragonEvents() {
    }

    public static void request(ServerPlayer player) {
        request(player, false);
    }

    public static void request(ServerPlayer player, boolean slideMode) {
        if (player == null || player.m_21224_()) {
            return;
        }
        ItemStack stack = player.m_21205_();
        if (!stack.m_150930_(ModItems.KATANA.get())) {
            return;
        }
        long now = player.m_284548_().m_46467_();
        Long last = LAST_CAST.get(player.m_20148_());
        if (last != null && now - last < COOLDOWN_TICKS) {
            return;
        }
        // The cast time is recorded before the Epic Fight patch lookup, so a request that stops at
        // the patch check still starts the cooldown.
        LAST_CAST.put(player.m_20148_(), now);

        ServerPlayerPatch patch = EpicFightCapabilities.getEntityPatch(player, ServerPlayerPatch.class);
        if (patch == null) {
            return;
        }

        // 开启收刀宽限，再同步播放上挑动画。
        BasicAttackGuard.armEndGrace(player);
        patch.playAnimationSynchronized(
                slideMode ? ModAnimations.SLIDE_RISING_DRAGON : ModAnimations.RISING_DRAGON,
                0.0F);
        // The FollowLight keeps the position and look from this moment, so later turns by the
        // player do not move the slash.
        Vec3 look = AutoAttackEvents.horizontalLook(player);
        FOLLOW_LIGHTS.add(new FollowLight(player.m_20148_(), player.m_20182_(), look,
                player.m_20186_(), slideMode, SLASH_DELAY_TICKS,
                slideMode ? SLASH_FORWARD_SLIDE : SLASH_FORWARD));

        ServerLevel level = player.m_284548_();
        level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                EpicFightSounds.WHOOSH.get(), SoundSource.PLAYERS, 1.0F, 1.1F);

        // With a 140 degree cone the half angle is 70 degrees, so a target passes when the dot
        // product of look and its horizontal direction is at least cos 70 degrees, about 0.342.
        double halfAngleCos = Math.cos(Math.toRadians(HIT_ANGLE_DEG / 2.0));

        float damage = (float) (player.m_21133_(Attributes.f_22281_) * DAMAGE_MULTIPLIER);
        // The box is the player's bounding box grown by HIT_RANGE. The horizontal distance and
        // angle checks below narrow it down.
        AABB box = player.m_20191_().m_82377_(HIT_RANGE, HIT_RANGE, HIT_RANGE);
        List<LivingEntity> targets = level.m_6443_(LivingEntity.class, box,
                e -> e != player && e.m_6084_());
        for (LivingEntity target : targets) {
            Vec3 toTarget = target.m_20182_().m_82546_(player.m_20182_());
            // Height is dropped so the range and angle tests work only in the horizontal plane,
            // and targets above or below can still be hit.
            toTarget = new Vec3(toTarget.f_82479_, 0.0, toTarget.f_82481_);
            double dist = toTarget.m_82553_();
            // Allows 0.6 past HIT_RANGE, so horizontal distances up to 3.6 pass.
            if (dist > HIT_RANGE + 0.6) continue;
            // A target at almost the same horizontal position has no usable direction, so it skips
            // the angle test and is always hit.
            if (dist > 1e-4) {
                Vec3 dir = toTarget.m_82490_(1.0 / dist);
                double cos = look.m_82526_(dir);
                if (cos < halfAngleCos) continue;
            }

            // Slide mode neither reads nor updates LaunchDecay, so it always lifts at full height
            // and never reaches the no-stun case.
            int launchHits = slideMode ? 0 : launchHits(target);
            boolean stopLaunch = !slideMode && launchHits >= 2;

            // 重置无敌帧数，让"怪物挑飞时再点"也能被命中。
            target.f_19802_ = 0;
            // 挑飞次数用尽时仅造成伤害，不再硬直。
            boolean hit = target.m_6469_(
                    EpicFightDamageSources.playerAttack(player)
                            .setAnimation(slideMode ? ModAnimations.SLIDE_RISING_DRAGON : ModAnimations.RISING_DRAGON)
                            .setUsedItem(player.m_21205_())
                            .setStunType(stopLaunch ? StunType.NONE : StunType.HOLD)
                            .addRuntimeTag(EpicFightDamageTypeTags.WEAPON_INNATE),
                    damage
            );
            // Zeroed again after the damage call, so the field is left at zero whatever the call
            // set it to.
            target.f_19802_ = 0;
            if (hit) {
                level.m_6263_(null, target.m_20185_(), target.m_20186_(), target.m_20189_(),
                        EpicFightSounds.BLADE_HIT.get(), SoundSource.PLAYERS, 1.0F, 1.0F);
            }
            // A stopped launch still counts as a lift, which keeps the target in the no-lift state
            // while hits keep arriving within the reset window.
            if (stopLaunch) {
                registerLaunch(target);
                continue;
            }
            HitStun.apply(target, RISING_STUN_SECONDS * QingyuStunDecay.nextScale(target));
            float launchScale = slideMode ? 1.0F
                    : Math.max(LAUNCH_MIN_SCALE, 1.0F - LAUNCH_DECAY_STEP * launchHits);
            // A target can hold several Launch entries at once; a later one takes the start height
            // of one still running, so each sets the target back down where it was first lifted.
            Launch earlier = LAUNCHES.stream().filter(launch -> launch.target == target).findFirst().orElse(null);
            LAUNCHES.add(new Launch(target, LAUNCH_TICKS, LAUNCH_HEIGHT * launchScale, earlier));
            if (!slideMode) {
                registerLaunch(target);
            }
        }
    }

    private static int launchHits(LivingEntity target) {
        LaunchDecay decay = LAUNCH_DECAY.get(target.m_20148_());
        if (decay == null) {
            return 0;
        }
        // A count older than LAUNCH_RESET_TICKS reads as 0 without removing the record;
        // registerLaunch replaces that record on the next lift.
        return target.m_9236_().m_46467_() - decay.lastTick > LAUNCH_RESET_TICKS ? 0 : decay.count;
    }

    private static void registerLaunch(LivingEntity target) {
        long now = target.m_9236_().m_46467_();
        LaunchDecay decay = LAUNCH_DECAY.get(target.m_20148_());
        if (decay == null || now - decay.lastTick > LAUNCH_RESET_TICKS) {
            decay = new LaunchDecay();
        }
        decay.count++;
        decay.lastTick = now;
        LAUNCH_DECAY.put(target.m_20148_(), decay);
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        // Decay pruning runs only on idle ticks, and pruneLaunchDecay limits it further to ticks
        // that are multiples of LAUNCH_RESET_TICKS.
        if (LAUNCHES.isEmpty() && FOLLOW_LIGHTS.isEmpty()) {
            pruneLaunchDecay(event.getServer().m_129783_().m_46467_());
            return;
        }
        Iterator<Launch> it = LAUNCHES.iterator();
        while (it.hasNext()) {
            Launch entry = it.next();
            LivingEntity target = entry.target;
            // Lifts whose target has died or for which m_213877_ reports true are dropped without
            // restoring the target's position.
            if (target == null || !target.m_6084_() || target.m_213877_()) {
                it.remove();
                continue;
            }
            entry.tick++;
            // After the last arc tick the target is set back to the start x, y, z with zero
            // motion, so it lands where the lift began.
            if (entry.tick > entry.total) {
                target.m_6034_(entry.x, entry.y, entry.z);
                target.m_20256_(Vec3.f_82478_);
                target.f_19789_ = 0.0F;
                target.f_19864_ = true;
                it.remove();
                continue;
            }
            // 抛物上升-下落曲线：y(t) = y0 + height * sin(pi * t / total)
            double progress = (double) entry.tick / entry.total;
            // With height 5.0 and total 26, tick 13 puts the target 5.0 above its start and tick
            // 26 brings it back to sin(pi) = 0.
            double y = entry.y + entry.height * Math.sin(Math.PI * progress);
            target.m_6034_(entry.x, y, entry.z);
            // Motion is zeroed and f_19789_ reset on every tick while the position is set
            // directly, so the scripted arc alone decides the height.
            target.m_20256_(Vec3.f_82478_);
            target.f_19789_ = 0.0F;
            target.f_19864_ = true;
            if (target instanceof Mob m) {
                m.m_21573_().m_26573_();
            }
        }
        tickFollowLights(event.getServer());
    }

    private static void pruneLaunchDecay(long now) {
        // Sweeps only on ticks that are multiples of LAUNCH_RESET_TICKS, such as tick 300 but not
        // 301.
        if (LAUNCH_DECAY.isEmpty() || now % LAUNCH_RESET_TICKS != 0L) {
            return;
        }
        LAUNCH_DECAY.entrySet().removeIf(entry -> now - entry.getValue().lastTick > LAUNCH_RESET_TICKS);
    }

    private static void tickFollowLights(MinecraftServer server) {
        if (FOLLOW_LIGHTS.isEmpty()) {
            return;
        }
        Iterator<FollowLight> it = FOLLOW_LIGHTS.iterator();
        while (it.hasNext()) {
            FollowLight entry = it.next();
            // The player is looked up by UUID every tick. If they are gone or dead, the entry is
            // dropped and m_146870_ is called on any slash entity already spawned.
            ServerPlayer player = server.m_6846_().m_11259_(entry.playerId);
            if (player == null || !player.m_6084_()) {
                if (entry.entity != null) {
                    entry.entity.m_146870_();
                }
                it.remove();
                continue;
            }
            // actionTick also grows during the delay, so the slash appears at actionTick 4 with
            // the rise and slide already partly advanced.
            entry.actionTick++;
            if (entry.delay > 0) {
                entry.delay--;
                continue;
            }
            if (entry.entity == null) {
                entry.entity = SwordLightEvents.spawnSlash(player, entry.forwardOffset, SLASH_HEIGHT,
                        SLASH_TILT, SLASH_PLANE_YAW, SLASH_SWEEP_START, SLASH_SWEEP_SPAN,
                        0.0F, SLASH_RADIUS, SLASH_WIDTH, SLASH_RISE);
            }
            Vec3 base = entry.origin;
            if (entry.slideMode) {
                // The slide offset after t ticks is 0.6t - 0.03t(t-1), with t capped at 10 and the
                // result capped at SLASH_SLIDE_DISTANCE. t = 5 gives 2.4; t = 10 gives 3.3, which
                // is held at 3.0.
                double t = Math.min(entry.actionTick, SLASH_SLIDE_MOVE_TICKS);
                double slideDistance = SLASH_SLIDE_START_SPEED * t
                        - SLASH_SLIDE_DECELERATION / 2.0 * t * (t - 1.0);
                base = base.m_82549_(entry.forward.m_82490_(Math.min(SLASH_SLIDE_DISTANCE, slideDistance)));
            }
            // Rise is a half sine over JUMP_TICKS: actionTick 8 gives the full 3.0 blocks, and
            // from 16 on the clamp holds it at sin(pi) = 0.
            double riseProgress = Math.min(1.0, entry.actionTick / (double) JUMP_TICKS);
            double riseY = entry.originY + JUMP_HEIGHT * Math.sin(Math.PI * riseProgress);
            // The slash sits forwardOffset ahead of the base along the captured look and
            // SLASH_HEIGHT above the rise curve. originY cancels out, so only the rise offset is
            // added to the base's own y.
            Vec3 pos = base.m_82549_(entry.forward.m_82490_(entry.forwardOffset))
                    .m_82520_(0.0, riseY - entry.originY + SLASH_HEIGHT, 0.0);
            entry.entity.m_6034_(pos.f_82479_, pos.f_82480_, pos.f_82481_);
            entry.entity.f_19864_ = true;
            // Counts down only after the delay ends, so each light runs 3 waiting ticks plus 10
            // moving ticks.
            entry.remaining--;
            if (entry.remaining <= 0) {
                it.remove();
            }
        }
    }

    @SubscribeEvent
    public static void onPlayerLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
        LAST_CAST.remove(event.getEntity().m_20148_());
    }

    /**
     * State for one trailing slash: where the player stood and faced at cast time, a start delay,
     * and a lifetime counted in moving ticks.
     */
    private static final class FollowLight {
        final UUID playerId;
        final Vec3 origin;
        final Vec3 forward;
        final double originY;
        final boolean slideMode;
        int delay;
        final double forwardOffset;
        int actionTick;
        int remaining = SLASH_FOLLOW_TICKS;
        SlashEffectEntity entity;

        FollowLight(UUID playerId, Vec3 origin, Vec3 forward, double originY,
                boolean slideMode, int delay, double forwardOffset) {
            this.playerId = playerId;
            this.origin = origin;
            this.forward = forward;
            this.originY = originY;
            this.slideMode = slideMode;
            this.delay = delay;
            this.forwardOffset = forwardOffset;
        }
    }

    /**
     * Position is captured when the entry is created, the height from the start of an earlier
     * entry still lifting the target; the target is pinned relative to it on every tick.
     */
    private static final class Launch {
        final LivingEntity target;
        final double x;
        final double y;
        final double z;
        final double height;
        final int total;
        int tick;

        Launch(LivingEntity target, int total, double height, Launch earlier) {
            this.target = target;
            this.x = target.m_20185_();
            this.y = earlier != null ? earlier.y : target.m_20186_();
            this.z = target.m_20189_();
            this.total = total;
            this.height = height;
        }
    }

    /**
     * Lift count per target UUID and the tick of its last lift; launchHits reads it and
     * registerLaunch bumps it.
     */
    private static final class LaunchDecay {
        int count;
        long lastTick;
    }
}
