/*
 * Runs server-side wall climbing and the charged wall strike for players holding the katana, using
 * four static maps keyed by player UUID: climb states, in-flight strikes, strike invulnerability
 * deadlines and follow-up deadlines. A strike can only start while a climb state exists. It
 * replaces that climb, and every tick the strike advances until its ticks run out or it meets a
 * block, damaging each living entity near its path once. The per-tick handler routes each player
 * to strike, climb or air-attack logic, and its end-of-strike checks expire the deadline maps.
 * Death, login, logout and dimension change wipe all four maps and turn gravity back on.
 */
package com.ralnedor.naraka.combat;

import com.ralnedor.naraka.ModAnimations;
import com.ralnedor.naraka.ModItems;
import com.ralnedor.naraka.RalneDorMod;
import com.ralnedor.naraka.network.WallStrikeNetwork;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingFallEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import yesman.epicfight.api.animation.AnimationManager;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;
import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;

@Mod.EventBusSubscriber(modid = "ralnedor", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class WallCombatEvents {
    /**
     * Holds an entry while the player is on a wall, either actively climbing or hanging in the
     * ready countdown; startWallStrike requires one.
     */
    private static final Map<UUID, ClimbState> CLIMB_STATES = new HashMap<>();
    /**
     * Holds an entry only while a strike is in flight; its presence makes onPlayerTick run
     * tickWallStrike and skip the climb and fall logic.
     */
    private static final Map<UUID, StrikeState> STRIKES = new HashMap<>();
    /**
     * Level-time deadline, inclusive, after which onLivingHurt stops cancelling damage; stale
     * entries are removed lazily by the tick and hurt handlers.
     */
    private static final Map<UUID, Long> STRIKE_INVULNERABLE_UNTIL = new HashMap<>();
    /**
     * Inclusive level-time deadline read by isStrikeFollowUp; the entry can also be dropped early
     * by onPlayerTick, finishWallStrike or cancelWallStrike.
     */
    private static final Map<UUID, Long> STRIKE_FOLLOW_UP = new HashMap<>();

    /** 充能满蓄。 */
    public static final int STRIKE_CHARGE_TICKS = 64;
    /** 墙面突袭充能达到该阈值后才算“完整充能”（飞行 6gt）。 */
    public static final int CHARGED_THRESHOLD_TICKS = 45;
    /** 墙面突袭距离：少量充能也有基础距离，满充能 2× 基础距离。 */
    private static final double MIN_STRIKE_DISTANCE = 7.0;
    /**
     * Distance grows linearly with chargeRatio = charge / 64; for example 32 charge ticks gives
     * ratio 0.5 and 7 + 7 × 0.5 = 10.5 blocks.
     */
    private static final double MAX_STRIKE_DISTANCE = 14.0;
    /** 墙面突袭伤害系数（乘基础攻击力），随充能线性增长。 */
    private static final double MIN_DAMAGE_MULTIPLIER = 2.0;
    /**
     * With the same 0.5 ratio the multiplier is 2 + 3 × 0.5 = 3.5 times the player's attack damage
     * attribute.
     */
    private static final double MAX_DAMAGE_MULTIPLIER = 5.0;
    /** 飞行 tick 数：未满蓄 3 tick，满蓄 6 tick。 */
    private static final int FLIGHT_TICKS_INSTANT = 3;
    /**
     * Per-tick speed is distance / flight ticks: 0 charge gives 7 / 3 ≈ 2.33 blocks per tick, 44
     * ticks gives about 11.81 / 3 ≈ 3.94, and 45 ticks switches to 6 flight ticks, giving about
     * 11.92 / 6 ≈ 1.99.
     */
    private static final int FLIGHT_TICKS_CHARGED = 6;
    /** 突袭期间的伤害免疫 tick。 */
    private static final int STRIKE_INVULNERABLE_TICKS = 30;
    /**
     * Used twice: to grow the search box around each tick's segment and as the exact distance
     * limit from a target's centre to that segment.
     */
    private static final double STRIKE_HIT_RADIUS = 1.4;
    /** 墙面突袭命中后目标硬直时长（秒）。 */
    private static final float WALL_STRIKE_STUN_SECONDS = 1.2F;
    private static final int WALL_READY_TICKS = 200;
    /**
     * A column needs at least this many stacked solid blocks, counted upward from the feet block,
     * to count as a climbable wall.
     */
    private static final int MIN_WALL_HEIGHT = 3;
    /**
     * Caps the upward scan, so a taller column reports topY as feet level + 16.
     */
    private static final int MAX_WALL_HEIGHT = 16;
    /** 攀爬就绪待命时长（tick）。 */
    public static final int CLIMB_READY_TICKS = 200;
    /** 突袭后追击标记的时间窗（tick，约 7s）。 */
    private static final int FOLLOW_UP_SPEED_MARKER_TICKS = 140;

    /** 标记实体处于突袭后的追击窗口，持续 durationTicks（至少 1 tick）。 */
    public static void markStrikeFollowUp(Entity entity, int durationTicks) {
        if (entity == null) {
            return;
        }
        // Deadline is now + max(1, duration); with the level time at 1000 and 140 ticks it is
        // 1140, and a duration of 0 still gives 1001.
        STRIKE_FOLLOW_UP.put(entity.m_20148_(), entity.m_9236_().m_46467_() + Math.max(1, durationTicks));
    }

    public static boolean isStrikeFollowUp(Entity entity) {
        if (entity == null) {
            return false;
        }
        // The entry is only read here, never removed, so an expired mark stays in the map until
        // something clears it.
        Long until = STRIKE_FOLLOW_UP.get(entity.m_20148_());
        return until != null && entity.m_9236_().m_46467_() <= until;
    }

    /**
     * 墙面突袭是否在飞行过程中（与攀爬待命区分）。
     */
    public static boolean isStriking(ServerPlayer player) {
        // Looks only at the strike map, so a player hanging or climbing on a wall reports false.
        return player != null && STRIKES.containsKey(player.m_20148_());
    }

    public static void clearStrikeFollowUp(Entity entity) {
        if (entity != null) {
            STRIKE_FOLLOW_UP.remove(entity.m_20148_());
        }
    }

    private WallCombatEvents() {
    }

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Acts once per tick in the END phase, only for server players whose level is not
        // client-side.
        if (event.phase != TickEvent.Phase.END || !(event.player instanceof ServerPlayer player) || player.m_9236_().m_5776_()) {
            return;
        }
        // A dead player gets all wall state dropped and gravity restored, so nothing carries over
        // to the respawn.
        if (!player.m_6084_()) {
            clearWallMovementState(player);
            return;
        }
        // Invulnerability expires here even when no Epic Fight patch exists, because the patch
        // check comes after this step.
        Long invulnerableUntil = STRIKE_INVULNERABLE_UNTIL.get(player.m_20148_());
        if (invulnerableUntil != null && player.m_9236_().m_46467_() > invulnerableUntil) {
            STRIKE_INVULNERABLE_UNTIL.remove(player.m_20148_());
        }
        ServerPlayerPatch patch = EpicFightCapabilities.getEntityPatch(player, ServerPlayerPatch.class);
        // Without a patch the strike, follow-up, fall clamp and climb logic all stay idle for this
        // tick.
        if (patch == null) {
            return;
        }
        // While a strike is in flight, the follow-up cleanup, fall clamp and climb tick are all
        // skipped; the strike's own finish clears the follow-up.
        if (STRIKES.containsKey(player.m_20148_())) {
            tickWallStrike(player);
            return;
        }
        // 清除过期的追击标记（播放的不是 auto1 了）。
        if (STRIKE_FOLLOW_UP.containsKey(player.m_20148_()) && !isCurrentAnimation(patch, ModAnimations.KATANA_AUTO1)) {
            // This removal ignores the stored deadline, so the follow-up window can end well
            // before its 140 ticks.
            STRIKE_FOLLOW_UP.remove(player.m_20148_());
        }
        // 空中攻击期间限制下落速度。
        clampAirAttackFall(player, patch);
        ClimbState state = CLIMB_STATES.get(player.m_20148_());
        if (state != null) {
            tickClimb(player, patch, state);
        }
    }

    /**
     * Login, logout and dimension change all reset the same state, so an entry or disabled gravity
     * never survives a change of session or level.
     */
    @SubscribeEvent
    public static void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            clearWallMovementState(player);
        }
    }

    @SubscribeEvent
    public static void onPlayerLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            clearWallMovementState(player);
        }
    }

    @SubscribeEvent
    public static void onPlayerChangedDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            clearWallMovementState(player);
        }
    }

    /**
     * Clears the maps and turns gravity back on, but sends no network state and stops no
     * animation, unlike stopClimb and finishWallStrike.
     */
    private static void clearWallMovementState(ServerPlayer player) {
        UUID id = player.m_20148_();
        CLIMB_STATES.remove(id);
        STRIKES.remove(id);
        STRIKE_INVULNERABLE_UNTIL.remove(id);
        STRIKE_FOLLOW_UP.remove(id);
        player.m_20242_(false);
        player.f_19864_ = true;
    }

    @SubscribeEvent
    public static void onLivingHurt(LivingHurtEvent event) {
        if (!(event.getEntity() instanceof Player player)) {
            return;
        }
        // Only players with a recorded deadline are affected; other damage passes untouched.
        Long invulnerableUntil = STRIKE_INVULNERABLE_UNTIL.get(player.m_20148_());
        if (invulnerableUntil == null) {
            return;
        }
        // Strictly later than the deadline passes damage through: a strike started at time 500
        // stores 530, damage at 530 is still cancelled and at 531 it lands.
        if (player.m_9236_().m_46467_() > invulnerableUntil) {
            STRIKE_INVULNERABLE_UNTIL.remove(player.m_20148_());
            return;
        }
        event.setCanceled(true);
    }

    @SubscribeEvent
    public static void onLivingFall(LivingFallEvent event) {
        // Cancels every fall event for a player holding the katana, independent of any climb or
        // strike state.
        if (event.getEntity() instanceof Player player && player.m_21205_().m_150930_(ModItems.KATANA.get())) {
            event.setCanceled(true);
        }
    }

    public static void requestClimb(ServerPlayer player, float directionX, float directionZ) {
        if (player == null) {
            return;
        }
        ClimbState existing = CLIMB_STATES.get(player.m_20148_());
        // 已在墙上：只有处于就绪待命时才重新开始攀爬。
        if (existing != null) {
            // A repeated request while already climbing is ignored; only a player hanging in the
            // ready state can resume.
            if (!existing.ready) {
                return;
            }
            ServerPlayerPatch existingPatch = EpicFightCapabilities.getEntityPatch(player, ServerPlayerPatch.class);
            if (existingPatch == null) {
                return;
            }
            // Resuming reuses the stored wall and direction without new wall detection or katana
            // and battle-mode checks, and restarts the first climb animation.
            existing.ready = false;
            existing.readyTicks = 0;
            existing.animIndex = 0;
            WallStrikeNetwork.sendState(player, false, true, (float) existing.direction.f_82479_, (float) existing.direction.f_82481_, existing.wallX, existing.topY, existing.wallZ);
            player.m_20242_(true);
            player.m_20256_(Vec3.f_82478_);
            player.f_19864_ = true;
            existingPatch.playAnimationSynchronized(ModAnimations.wallClimbAnimation(0), 0.1F);
            return;
        }
        // The katana, wall and battle-mode checks apply only when no climb state exists yet.
        if (!player.m_21205_().m_150930_(ModItems.KATANA.get())) {
            RalneDorMod.LOGGER.info("[ralnedor] climb rejected: katana not held");
            return;
        }
        Vec3 direction = new Vec3(directionX, 0.0D, directionZ);
        // A near-zero input vector falls back to the player's horizontal look direction before
        // normalising.
        if (direction.m_82556_() < 1.0E-4D) {
            direction = horizontalLook(player);
        }
        direction = direction.m_82541_();
        WallInfo wall = findWall(player, direction);
        if (wall == null) {
            RalneDorMod.LOGGER.info("[ralnedor] climb rejected: no wall at {} dir=({}, {})", player.m_20183_(), fmt(direction.f_82479_), fmt(direction.f_82481_));
            return;
        }
        ServerPlayerPatch patch = EpicFightCapabilities.getEntityPatch(player, ServerPlayerPatch.class);
        if (patch == null) {
            return;
        }
        // 攀爬需要处于战斗模式。
        if (!patch.isEpicFightMode()) {
            RalneDorMod.LOGGER.info("[ralnedor] climb rejected: not in battle mode");
            return;
        }
        // 开始攀爬前先取消正在按住的动作。
        if (patch.isHoldingAny()) {
            patch.resetHolding();
        }
        ClimbState state = new ClimbState(wall.x, wall.z, wall.topY);
        // The facing direction points from the player to the centre of the found block column, not
        // along the input; a player at x 10.3, z 5.5 facing a wall block at (11, 5) gets (0.7, 0,
        // 0) normalised to (1, 0, 0).
        state.direction = new Vec3(wall.x + 0.5D - player.m_20185_(), 0.0D, wall.z + 0.5D - player.m_20189_()).m_82541_();
        state.animIndex = 0;
        CLIMB_STATES.put(player.m_20148_(), state);
        // The same call with the flags (true, false) marks hanging in requestClimbStop, and with
        // (false, false) and zero values it ends the wall state in stopClimb and startWallStrike.
        WallStrikeNetwork.sendState(player, false, true, (float) state.direction.f_82479_, (float) state.direction.f_82481_, wall.x, wall.topY, wall.z);

        // Gravity off, fall distance and motion zeroed, so the player holds position on the wall
        // instead of sliding down.
        player.m_20242_(true);
        player.f_19789_ = 0.0F;
        player.m_20256_(Vec3.f_82478_);
        player.f_19864_ = true;
        patch.playAnimationSynchronized(ModAnimations.wallClimbAnimation(state.animIndex), 0.1F);
        RalneDorMod.LOGGER.info("[ralnedor] climb start wall=({}, {}, {}) topY={} from={}", wall.x, player.m_20183_().m_123342_(), wall.z, fmt(wall.topY), player.m_20182_());
    }

    public static void requestClimbStop(ServerPlayer player, boolean hang) {
        if (player == null) {
            return;
        }
        ClimbState state = CLIMB_STATES.get(player.m_20148_());
        if (state == null) {
            return;
        }
        // hang = false ends the climb at once; hang = true switches to the ready countdown that
        // tickClimb decrements.
        if (!hang) {
            stopClimb(player);
            return;
        }
        // Asking to hang again while already ready does not refresh the 200-tick countdown.
        if (state.ready) {
            return;
        }
        state.ready = true;
        // The player then hangs for at most 200 ticks before tickClimb stops the climb on its own.
        state.readyTicks = CLIMB_READY_TICKS;
        player.m_20242_(true);
        player.f_19789_ = 0.0F;
        player.m_20256_(Vec3.f_82478_);
        player.f_19864_ = true;
        WallStrikeNetwork.sendState(player, true, false, 0.0F, 0.0F, state.wallX, state.topY, state.wallZ);
    }

    public static void startWallStrike(ServerPlayer player, int chargeTicks, float lookX, float lookY, float lookZ) {
        ClimbState climb = CLIMB_STATES.get(player.m_20148_());
        // A strike needs a climb state, whether climbing or hanging, and the katana; without them
        // the request is dropped silently.
        if (climb == null || !player.m_21205_().m_150930_(ModItems.KATANA.get())) {
            return;
        }
        Vec3 direction = new Vec3(lookX, lookY, lookZ);
        if (direction.m_82556_() < 1.0E-4D) {
            // 未给出方向时退回玩家视线。
            direction = player.m_20154_();
        }
        // If both the given vector and the look vector are near zero, the strike goes along +Z so
        // normalising never divides by zero.
        if (direction.m_82556_() < 1.0E-4D) {
            direction = new Vec3(0.0D, 0.0D, 1.0D);
        }
        direction = direction.m_82541_();
        ServerPlayerPatch patch = EpicFightCapabilities.getEntityPatch(player, ServerPlayerPatch.class);
        if (patch == null) {
            return;
        }
        // 清掉刀的连击计数。
        KatanaComboSkill.resetComboFor(player);
        // Charge is clamped to 0..64, so a negative value behaves as no charge and anything above
        // 64 as full charge.
        int charge = Mth.m_14045_(chargeTicks, 0, STRIKE_CHARGE_TICKS);
        float chargeRatio = charge / (float) STRIKE_CHARGE_TICKS;
        double distance = MIN_STRIKE_DISTANCE + (MAX_STRIKE_DISTANCE - MIN_STRIKE_DISTANCE) * chargeRatio;
        float damage = (float) (player.m_21133_(Attributes.f_22281_) * (MIN_DAMAGE_MULTIPLIER + (MAX_DAMAGE_MULTIPLIER - MIN_DAMAGE_MULTIPLIER) * chargeRatio));
        boolean charged = charge >= CHARGED_THRESHOLD_TICKS;
        int flightTicks = charged ? FLIGHT_TICKS_CHARGED : FLIGHT_TICKS_INSTANT;

        // The climb entry is removed and the client is sent the end-of-wall state before the
        // strike begins, so tickClimb never runs during the flight.
        CLIMB_STATES.remove(player.m_20148_());
        WallStrikeNetwork.sendState(player, false, false, 0.0F, 0.0F, 0, 0.0D, 0);

        player.m_20242_(true);
        player.f_19789_ = 0.0F;
        player.m_20256_(Vec3.f_82478_);
        player.f_19864_ = true;
        if (patch != null) {
            // 以突袭动画取代攀爬动画。
            patch.playAnimationSynchronized(ModAnimations.KATANA_AUTO1, 0.0F);
        }
        // The cursor starts at the player's current position and moves distance / flightTicks per
        // tick.
        STRIKES.put(player.m_20148_(), new StrikeState(direction, distance / flightTicks, damage, flightTicks, player.m_20182_()));
        // 30 ticks of damage immunity is longer than either flight length of 3 or 6 ticks.
        STRIKE_INVULNERABLE_UNTIL.put(player.m_20148_(), player.m_9236_().m_46467_() + STRIKE_INVULNERABLE_TICKS);
        // 标记突袭后的追击窗口。
        markStrikeFollowUp(player, FOLLOW_UP_SPEED_MARKER_TICKS);
        RalneDorMod.LOGGER.info("[ralnedor] wall strike charge={} charged={} dist={} damage={} ticks={} dir=({}, {}, {})",
                charge, charged, fmt(distance), fmt(damage), flightTicks, fmt(direction.f_82479_), fmt(direction.f_82480_), fmt(direction.f_82481_));
    }

    private static void tickWallStrike(ServerPlayer player) {
        StrikeState strike = STRIKES.get(player.m_20148_());
        if (strike == null || !player.m_6084_()) {
            finishWallStrike(player);
            return;
        }
        // A strike with 3 ticks moves on three calls and finishes on the fourth, when the counter
        // is already 0.
        if (strike.ticks <= 0) {
            finishWallStrike(player);
            return;
        }
        strike.ticks--;
        double speed = strike.speed;
        ServerLevel level = player.m_284548_();
        Vec3 from = strike.cursor;
        Vec3 next = from.m_82549_(strike.direction.m_82490_(speed));
        // The ray is cast half a block above the cursor, against block colliders only and ignoring
        // fluids, from this tick's start to its end.
        HitResult hit = level.m_45547_(new ClipContext(from.m_82520_(0.0D, 0.5D, 0.0D), next.m_82520_(0.0D, 0.5D, 0.0D), ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, player));
        if (hit.m_6662_() != HitResult.Type.MISS) {
            // On a block hit the end point is pulled back 0.12 blocks along the direction, so the
            // cursor stops just short of the surface.
            next = hit.m_82450_().m_82546_(strike.direction.m_82490_(0.12D));
        }
        // Damage is checked before the cursor moves, covering the shortened segment when a block
        // was hit.
        damageAlongPath(player, from, next, strike);
        strike.cursor = next;
        // Hitting a block ends the strike on this tick after the damage pass, leaving any
        // remaining ticks unused.
        if (hit.m_6662_() != HitResult.Type.MISS) {
            finishWallStrike(player);
        }
    }

    private static void damageAlongPath(ServerPlayer player, Vec3 from, Vec3 to, StrikeState strike) {
        // The inflated box is only a coarse filter; the segment-distance test below decides the
        // real hit.
        AABB area = new AABB(from, to).m_82400_(STRIKE_HIT_RADIUS);
        for (LivingEntity target : player.m_284548_().m_6443_(LivingEntity.class, area, candidate -> candidate != player && candidate.m_6084_())) {
            // Entity ids stored in the strike's set let each target take the strike damage at most
            // once per strike, however many ticks it stays near the path.
            if (strike.struck.contains(target.m_19879_())) {
                continue;
            }
            // Distance is measured from the target's mid-height point, so tall and short targets
            // are judged at their middle.
            Vec3 centre = target.m_20182_().m_82520_(0.0D, target.m_20206_() * 0.5D, 0.0D);
            if (distanceToSegment(centre, from, to) <= STRIKE_HIT_RADIUS) {
                strike.struck.add(target.m_19879_());
                // 清零受击无敌时间，确保本次突袭伤害生效。
                target.f_19802_ = 0;
                // The damage source is built from the player, so it is treated as a player attack.
                target.m_6469_(player.m_269291_().m_269075_(player), strike.damage);
                // 再次清零，不给目标留下本次受击的无敌时间。
                target.f_19802_ = 0;
                // 命中后让目标硬直。
                HitStun.apply(target, WALL_STRIKE_STUN_SECONDS);
            }
        }
    }

    /**
     * Ends a strike normally; the invulnerability entry is left to expire by its own deadline.
     */
    private static void finishWallStrike(ServerPlayer player) {
        STRIKES.remove(player.m_20148_());
        player.m_20242_(false);
        player.f_19864_ = true;
        ServerPlayerPatch patch = EpicFightCapabilities.getEntityPatch(player, ServerPlayerPatch.class);
        if (patch != null) {
            patch.stopPlaying(ModAnimations.KATANA_AUTO1);
            patch.setAirborneState(false);
            patch.updateEntityState();
        }
        // 突袭结束，清除追击标记。
        clearStrikeFollowUp(player);
    }

    /**
     * 中断墙面突袭：清除突袭状态与追击标记，恢复重力并停止突袭动画。
     */
    public static void cancelWallStrike(ServerPlayer player) {
        if (player == null) {
            return;
        }
        // Unlike finishWallStrike, only a removal that actually found a strike is logged.
        boolean hadStrike = STRIKES.remove(player.m_20148_()) != null;
        player.m_20242_(false);
        player.f_19864_ = true;
        clearStrikeFollowUp(player);
        ServerPlayerPatch patch = EpicFightCapabilities.getEntityPatch(player, ServerPlayerPatch.class);
        if (patch != null) {
            patch.stopPlaying(ModAnimations.KATANA_AUTO1);
            patch.setAirborneState(false);
            patch.updateEntityState();
        }
        if (hadStrike) {
            RalneDorMod.LOGGER.info("[ralnedor] wall strike cancelled by interrupt at {}", player.m_20182_());
        }
    }

    /**
     * 空中攻击下落速度钳制：
     * - 若未着地且正在播放 KATANA_AIR：下落速度不超过 0.025，并清零摔落距离；
     * - 玩家着地后不再钳制。
     */
    private static void clampAirAttackFall(ServerPlayer player, ServerPlayerPatch patch) {
        // Only while airborne and while KATANA_AIR is the current animation; landing ends the
        // clamp on the next tick.
        if (player.m_20096_() || !isCurrentAnimation(patch, ModAnimations.KATANA_AIR)) {
            return;
        }
        Vec3 motion = player.m_20184_();
        // Only downward speed faster than 0.025 is reduced; rising or slower falling is left as
        // is.
        if (motion.f_82480_ < -0.025D) {
            player.m_20334_(motion.f_82479_, -0.025D, motion.f_82481_);
            player.f_19864_ = true;
        }
        player.f_19789_ = 0.0F;
    }

    public static boolean canStartClimb(Player player, PlayerPatch<?> patch) {
        // Returns false early for several player conditions, then requires the katana and a wall
        // in the movement-input direction.
        if (player.m_6147_() || player.m_20159_() || player.m_20069_() || player.m_150110_().f_35935_ || player.m_21224_()) {
            return false;
        }
        if (!player.m_21205_().m_150930_(ModItems.KATANA.get())) {
            return false;
        }
        return findWall(player, inputDirection(player, patch)) != null;
    }

    public static boolean blocksBasicAttack(ServerPlayer player) {
        // Basic attacks are blocked during the whole climb, including the ready hang, and during
        // the strike flight.
        return player != null && (CLIMB_STATES.containsKey(player.m_20148_()) || STRIKES.containsKey(player.m_20148_()));
    }

    public static boolean blocksCharge(ServerPlayer player) {
        if (player == null) {
            return false;
        }
        // Charging is blocked only while a climb state exists, so a strike already in flight does
        // not block it.
        return CLIMB_STATES.get(player.m_20148_()) != null;
    }

    private static void tickClimb(ServerPlayer player, ServerPlayerPatch patch, ClimbState state) {
        if (player.m_21224_()) {
            stopClimb(player);
            return;
        }
        // 离开战斗模式即停止攀爬。
        if (!patch.isEpicFightMode()) {
            stopClimb(player);
            return;
        }
        // Gravity and fall distance are reset every tick, so other code that turns gravity back on
        // cannot make the player slide off.
        player.m_20242_(true);
        player.f_19789_ = 0.0F;

        if (state.ready) {
            // The countdown is pre-decremented: a ready state with 200 ticks stops on its 200th
            // tick.
            if (--state.readyTicks <= 0) {
                stopClimb(player);
            }
            return;
        }

        AnimationManager.AnimationAccessor<StaticAnimation> climbAnimation = ModAnimations.wallClimbAnimation(state.animIndex);
        // Plays the selected direction's climb animation again whenever something else has
        // replaced it.
        if (!isCurrentAnimation(patch, climbAnimation)) {
            patch.playAnimationSynchronized(climbAnimation, 0.1F);
        }
    }

    /**
     * 切换攀爬方向动画，索引限制在 0~3；待命状态下不切换。
     */
    public static void setClimbAnimation(ServerPlayer player, int index) {
        if (player == null) {
            return;
        }
        ClimbState state = CLIMB_STATES.get(player.m_20148_());
        if (state == null || state.ready) {
            return;
        }
        // The index is clamped into 0..3, so 7 becomes 3 and -1 becomes 0.
        index = Math.max(0, Math.min(3, index));
        if (state.animIndex == index) {
            return;
        }
        state.animIndex = index;
        ServerPlayerPatch patch = EpicFightCapabilities.getEntityPatch(player, ServerPlayerPatch.class);
        if (patch != null) {
            patch.playAnimationSynchronized(ModAnimations.wallClimbAnimation(index), 0.1F);
        }
    }

    private static void stopClimb(ServerPlayer player) {
        ClimbState state = CLIMB_STATES.remove(player.m_20148_());
        // Sends the end-of-wall state even when no climb entry existed; only the log line depends
        // on one.
        WallStrikeNetwork.sendState(player, false, false, 0.0F, 0.0F, 0, 0.0D, 0);
        player.m_20242_(false);
        player.m_20256_(Vec3.f_82478_);
        player.f_19864_ = true;
        ServerPlayerPatch patch = EpicFightCapabilities.getEntityPatch(player, ServerPlayerPatch.class);
        if (patch != null) {
            // All four directional climb animations are stopped, since any of them could be the
            // one playing.
            patch.stopPlaying(ModAnimations.WALL_CLIMB);
            patch.stopPlaying(ModAnimations.WALL_CLIMB_DOWN);
            patch.stopPlaying(ModAnimations.WALL_CLIMB_LEFT);
            patch.stopPlaying(ModAnimations.WALL_CLIMB_RIGHT);
            patch.setAirborneState(false);
            patch.updateEntityState();
        }
        if (state != null) {
            RalneDorMod.LOGGER.info("[ralnedor] climb stop at {}", player.m_20182_());
        }
    }

    private static boolean isCurrentAnimation(ServerPlayerPatch patch, AnimationManager.AnimationAccessor<?> animation) {
        return animation != null && patch.getAnimator().getPlayerFor(null).getRealAnimation().equals(animation);
    }

    private static Vec3 inputDirection(Player player, PlayerPatch<?> patch) {
        // The patch's dz is used as forward input and dx as sideways input.
        double forward = patch.dz;
        double strafe = patch.dx;
        if (Math.abs(forward) < 1.0E-4D && Math.abs(strafe) < 1.0E-4D) {
            return horizontalLook(player);
        }
        return directionFromInput(player.m_146908_(), forward, strafe);
    }

    /**
     * At yaw 0, forward is (0, 0, 1) and the strafe axis (1, 0, 0); at yaw 90, forward 1 and
     * strafe 0 gives (-1, 0, 0).
     */
    private static Vec3 directionFromInput(float yRot, double forward, double strafe) {
        double yaw = Math.toRadians(yRot);
        double forwardX = -Math.sin(yaw);
        double forwardZ = Math.cos(yaw);
        double leftX = Math.cos(yaw);
        double leftZ = Math.sin(yaw);
        return new Vec3(forwardX * forward + leftX * strafe, 0.0D, forwardZ * forward + leftZ * strafe).m_82541_();
    }

    private static Vec3 horizontalLook(Player player) {
        Vec3 look = player.m_20154_();
        Vec3 horizontal = new Vec3(look.f_82479_, 0.0D, look.f_82481_);
        // Looking straight up or down leaves no horizontal part, so +Z is used instead of
        // normalising a zero vector.
        return horizontal.m_82556_() < 1.0E-4D ? new Vec3(0.0D, 0.0D, 1.0D) : horizontal.m_82541_();
    }

    private static WallInfo findWall(Player player, Vec3 direction) {
        return findWallAt(player.m_9236_(), player.m_20185_(), player.m_20186_(), player.m_20189_(), direction);
    }

    private static WallInfo findWallAt(Level level, double posX, double posY, double posZ, Vec3 direction) {
        // The scan starts at the block level containing the player's feet.
        int feetY = Mth.m_14107_(posY);
        // 只在贴近玩家的距离内探测墙体。
        for (double distance = 0.2D; distance <= 1.3D; distance += 0.15D) {
            int x = Mth.m_14107_(posX + direction.f_82479_ * distance);
            int z = Mth.m_14107_(posZ + direction.f_82481_ * distance);
            int height = 0;
            // Counts stacked solid blocks upward from feet level and stops at the first gap or at
            // 16.
            while (height < MAX_WALL_HEIGHT && isFullWall(level, new BlockPos(x, feetY + height, z))) {
                height++;
            }
            if (height < MIN_WALL_HEIGHT) {
                continue;
            }
            // topY is the first level above the counted run; with feet at 64 and solid blocks at
            // 64, 65 and 66, height is 3 and topY 67.
            int topY = feetY + height;
            if (posY >= topY - 0.05D) {
                continue; // 已在墙顶，不再判定为攀爬墙
            }
            return new WallInfo(x, z, topY);
        }
        return null;
    }

    /** 在给定位置朝指定方向（贴面探测）是否有可攀爬的墙。 */
    public static boolean hasClimbWallAt(Level level, double posX, double posY, double posZ, Vec3 direction) {
        return findWallAt(level, posX, posY, posZ, direction) != null;
    }

    /**
     * Block column of the wall and the first y level above its solid run.
     */
    private record WallInfo(int x, int z, int topY) {
    }

    /**
     * ready marks the hanging state, and readyTicks is its countdown, set only by
     * requestClimbStop.
     */
    private static final class ClimbState {
        final int wallX;
        final int wallZ;
        final double topY;
        Vec3 direction = Vec3.f_82478_;
        int animIndex = 0;
        boolean ready;
        int readyTicks;
        PlayerPatch.PlayerMode restoreMode;

        ClimbState(int wallX, int wallZ, double topY) {
            this.wallX = wallX;
            this.wallZ = wallZ;
            this.topY = topY;
        }
    }

    /** 返回 [wallX, wallZ, topY]，没有可攀爬的墙时返回 null。 */
    public static double[] detectClimbWall(Level level, double posX, double posY, double posZ, Vec3 direction) {
        WallInfo wall = findWallAt(level, posX, posY, posZ, direction);
        // The block coordinates and top level are returned as doubles in a fresh array, or null
        // when no wall is found.
        return wall == null ? null : new double[]{wall.x(), wall.z(), wall.topY()};
    }

    private static boolean isFullWall(Level level, BlockPos pos) {
        // A block counts as wall only if its top face passes the level's face test for
        // Direction.UP at that position.
        return level.m_8055_(pos).m_60783_(level, pos, Direction.UP);
    }

    private static final class StrikeState {
        final Vec3 direction;
        final double speed;
        final float damage;
        /**
         * Ids of entities already damaged by this strike.
         */
        final Set<Integer> struck = new HashSet<>();
        /**
         * Remaining flight ticks, decremented once per tickWallStrike call.
         */
        int ticks;
        Vec3 cursor;
        PlayerPatch.PlayerMode restoreMode;

        StrikeState(Vec3 direction, double speed, float damage, int ticks, Vec3 start) {
            this.direction = direction;
            this.speed = speed;
            this.damage = damage;
            this.ticks = ticks;
            this.cursor = start;
        }
    }

    private static double distanceToSegment(Vec3 point, Vec3 from, Vec3 to) {
        Vec3 segment = to.m_82546_(from);
        double lengthSqr = segment.m_82556_();
        // A near-zero segment, such as a strike stopped right at a wall, is treated as a single
        // point.
        if (lengthSqr < 1.0E-6D) {
            return point.m_82554_(from);
        }
        // The point is projected onto the segment and t is clamped to 0..1; for point (1, 1, 0)
        // and segment (0, 0, 0) to (2, 0, 0), t is 0.5, the nearest point is (1, 0, 0) and the
        // distance is 1.
        double t = point.m_82546_(from).m_82526_(segment) / lengthSqr;
        t = Math.max(0.0D, Math.min(1.0D, t));
        return point.m_82554_(from.m_82549_(segment.m_82490_(t)));
    }

    private static String fmt(double value) {
        // Locale.ROOT keeps a dot as the decimal separator in log lines whatever the server's
        // default locale is.
        return String.format(Locale.ROOT, "%.2f", value);
    }
}
