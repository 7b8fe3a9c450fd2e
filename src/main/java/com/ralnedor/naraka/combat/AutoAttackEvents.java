/*
 * Runs server-side katana attacks from Epic Fight animation playback. On each END player tick it
 * reads the playing animation and frame, keeps a per-player AttackState for the matching AutoKind,
 * and fires cone hits for AUTO1 and AUTO2 once the frame reaches their hit frames. Each hit deals
 * damage, applies a scaled hit stun and queues a knockback that onServerTick spreads over five
 * server ticks. Public helpers let other combat code move the player along frame-ranged Step
 * tables, coast after a dash, swap those tables by name at runtime, and open short sprint and
 * post-slide windows that the next player tick resolves. All per-player data sits in static maps
 * keyed by UUID, and logout drops it.
 */
package com.ralnedor.naraka.combat;

import com.ralnedor.naraka.ModAnimations;
import com.ralnedor.naraka.ModItems;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.scores.PlayerTeam;
import net.minecraft.world.scores.Scoreboard;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import yesman.epicfight.api.animation.AnimationManager;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.gameasset.EpicFightSounds;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;
import yesman.epicfight.world.damagesource.EpicFightDamageSources;
import yesman.epicfight.world.damagesource.EpicFightDamageTypeTags;
import yesman.epicfight.world.damagesource.StunType;

@Mod.EventBusSubscriber(modid = "ralnedor", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class AutoAttackEvents {
    /**
     * Scoreboard team name looked up by clearAuto3Glow, which takes the player off it only while
     * they are still on it.
     */
    private static final String AUTO3_GLOW_TEAM = "ralnedor_auto3_glow";

    /**
     * Category chosen by currentKind from the playing animation. NONE clears state, and
     * KATANA_DASH and KATANA_AIR_ATTACK are both treated as AUTO1.
     */
    private enum AutoKind { NONE, AUTO1, AUTO2, AUTO3, AIR }

    /**
     * distance is the total for the whole inclusive range, not a per-frame amount; applySteps
     * divides it by the range's length in ticks.
     */
    public record Step(int startFrame, int endFrame, double distance) {
    }

    /**
     * Root-motion step tables (server side). Between startFrame and endFrame (inclusive, at 30 fps)
     * the player is moved {@code distance} blocks along the locked direction, spread evenly over the ticks.
     */
    public static Step[] AUTO1_STEPS = new Step[] {
        new Step(1, 8, 2.0),
        new Step(9, 22, 2.0)
    };
    /**
     * Frames 34 and 35 fall in neither range, so no step movement happens between the two pushes.
     */
    public static Step[] AUTO2_STEPS = new Step[] {
        new Step(5, 33, 3.6),
        new Step(36, 45, 4.0)
    };
    /**
     * An empty table makes applySteps do nothing. These fields are not final so that setStepTable
     * can replace them at runtime.
     */
    public static Step[] AUTO3_STEPS = new Step[0];
    public static Step[] IAI_SLASH_STEPS = new Step[0];
    public static Step[] IAI_SLASH_STATIC_STEPS = new Step[0];
    public static Step[] IAI_SLASH_DASH_STEPS = new Step[0];
    public static Step[] KATANA_DASH_STEPS = new Step[] {
        new Step(1, 8, 2.8),
        new Step(9, 22, 4.4)
    };
    public static final double DASH_COAST_DISTANCE = 2.0;
    public static final int DASH_COAST_FRAMES = 12;
    /**
     * Horizontal speed at which the coast scale is exactly 1.0. Slower entries stay at 1.0 and
     * faster ones stretch the coast.
     */
    private static final double DASH_COAST_REFERENCE_SPEED = 0.2;
    /**
     * Coast scale captured on the first coast frame. It is removed whenever the frame is outside
     * the coast window, so each coast captures a fresh value.
     */
    private static final Map<UUID, Double> DASH_COAST_SCALES = new HashMap<>();
    /**
     * Holds the last tick on which a dash still counts as post-slide. An entry that has passed it
     * is dropped on the next player tick.
     */
    private static final Map<UUID, Long> PENDING_SLIDE_DASH = new HashMap<>();
    /**
     * Sprint value to put back on the next player tick: TRUE when forceSprintOffForAttack turned
     * sprint off, FALSE when consumePostSlideDash turned it on.
     */
    private static final Map<UUID, Boolean> FORCED_SPRINT_RESTORE = new HashMap<>();
    public static Step[] KATANA_AIR_STEPS = new Step[0];
    /**
     * Returns the array itself, so writes to its elements change what every caller sees.
     */
    public static int[] interruptFrames() { return INTERRUPT_FRAMES; }
    private static final int[] INTERRUPT_FRAMES = { 35, 33, 32 };
    public static final int DASH_INTERRUPT_FRAME = 35;
    public static final int WALL_STRIKE_AUTO1_INTERRUPT_FRAME = 21;
    public static final int POST_SLIDE_INTERRUPT_FRAME = 21;
    public static final double POST_SLIDE_COAST_DISTANCE = 0.0;
    public static final int CHARGE_INTERRUPT_FRAME = 15;
    public static final int[] SHEATH_START_FRAMES = { 87, 71, 98 };
    public static final int[] SHEATH_END_FRAMES = { 114, 112, 60 };
    public static final int[] HAND_SHEATH_START_FRAMES = { 65, 65, 81 };
    public static final int[] HAND_SHEATH_END_FRAMES = { 103, 89, 81 };
    public static final int MANUAL_SHEATH_HIDE_FRAME = 45;
    public static final int CHARGE_SHEATH_FRAME = 28;
    public static final int[] AUTO_AIR_HIT_FRAMES = { 7, 16 };

    /**
     * Seconds elapsed times 30, rounded; for example 0.75 s gives 22.5, which rounds to 23, the
     * AUTO1 hit.
     */
    private static final int AUTO1_HIT_FRAME = 23;
    /**
     * Must stay ascending, because tickAuto2 walks these in order using state.hits as the index.
     */
    private static final int[] AUTO2_HIT_FRAMES = { 14, 28 };
    private static final int AUTO3_HIT_FRAME = 11;
    private static final double AUTO1_RADIUS = 3.0;
    /**
     * Full cone width in degrees; coneDamage compares against the cosine of half of it, cos 60° =
     * 0.5 here.
     */
    private static final double AUTO1_ANGLE = 120.0;
    private static final double AUTO2_RADIUS = 3.0;
    private static final double AUTO2_ANGLE = 120.0;
    private static final double AUTO3_RADIUS = 4.0;
    /**
     * Half of 210° is 105°, whose cosine is about -0.26, so targets slightly behind the player are
     * also hit.
     */
    private static final double AUTO3_ANGLE = 210.0;
    private static final Map<UUID, AttackState> ATTACK_STATES = new HashMap<>();
    /**
     * Team name to rejoin when the AUTO3 glow is cleared; a stored empty name means nothing is
     * rejoined.
     */
    private static final Map<UUID, String> PREVIOUS_TEAMS = new HashMap<>();

    /**
     * Knockbacks in progress, advanced one step per server tick by onServerTick.
     */
    private static final List<Knockback> KNOCKBACKS = new ArrayList<>();
    /**
     * The fractions add up to 1.00, so the full push equals the queued blocks; 1.0 block moves
     * 0.30, 0.25, 0.20, 0.15, then 0.10.
     */
    private static final double[] KNOCKBACK_STEPS = { 0.30, 0.25, 0.20, 0.15, 0.10 };

    private AutoAttackEvents() {
    }

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Acts only at END phase and only for ServerPlayer instances; it also returns early when
        // the extra level check is true.
        if (event.phase != TickEvent.Phase.END || !(event.player instanceof ServerPlayer player) || player.m_9236_().m_5776_()) {
            return;
        }

        // Runs before every early return, so a sprint change forced on the previous tick is undone
        // even if the player has since switched items.
        restoreForcedSprint(player);

        // Expired windows are removed here; consumePostSlideDash repeats the deadline check for
        // calls made before this tick runs.
        Long pendingSlideDash = PENDING_SLIDE_DASH.get(player.m_20148_());
        if (pendingSlideDash != null && player.m_284548_().m_46467_() > pendingSlideDash) {
            PENDING_SLIDE_DASH.remove(player.m_20148_());
        }

        // Without the katana, or when the m_6084_ check fails, both the post-slide window and the
        // attack state are dropped.
        if (!player.m_6084_() || !player.m_21205_().m_150930_(ModItems.KATANA.get())) {
            PENDING_SLIDE_DASH.remove(player.m_20148_());
            clearState(player);
            return;
        }

        ServerPlayerPatch patch = EpicFightCapabilities.getEntityPatch(player, ServerPlayerPatch.class);
        if (patch == null) {
            clearState(player);
            return;
        }

        AutoKind kind = currentKind(patch);
        AttackState state = ATTACK_STATES.get(player.m_20148_());
        int frame = currentFrame(patch);

        if (kind == AutoKind.NONE) {
            clearState(player);
            return;
        }

        // A new state is made on the first tick and on any kind change, so hit flags restart.
        // While the kind stays the same the flags persist, so each hit fires once per run.
        if (state == null || state.kind != kind) {
            clearState(player);
            state = new AttackState(kind);
            ATTACK_STATES.put(player.m_20148_(), state);
            // The armor effect is applied once, when AUTO3 starts, not on every tick of it.
            if (kind == AutoKind.AUTO3) {
                beginAuto3Armor(player);
            }
        }

        state.ageTicks++;
        switch (kind) {
            case AUTO1 -> tickAuto1(player, state, frame);
            case AUTO2 -> tickAuto2(player, state, frame);
            case AUTO3 -> tickAuto3(player, state, frame);
            case AIR -> tickAir(player, state, frame);
            default -> {
            }
        }
    }

    @SubscribeEvent
    public static void onPlayerLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
        // Clears all five per-player maps and the DashAttackChain entry, so nothing stale remains
        // if the same UUID logs in again.
        UUID id = event.getEntity().m_20148_();
        ATTACK_STATES.remove(id);
        PREVIOUS_TEAMS.remove(id);
        PENDING_SLIDE_DASH.remove(id);
        FORCED_SPRINT_RESTORE.remove(id);
        DashAttackChain.clear(id);
        DASH_COAST_SCALES.remove(id);
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END || KNOCKBACKS.isEmpty()) {
            return;
        }
        Iterator<Knockback> it = KNOCKBACKS.iterator();
        while (it.hasNext()) {
            Knockback knockback = it.next();
            LivingEntity target = knockback.target;
            // Entries are dropped when the target is null, fails either liveness check, or has
            // used every step.
            if (target == null || !target.m_6084_() || target.m_213877_() || knockback.index >= KNOCKBACK_STEPS.length) {
                it.remove();
                continue;
            }
            // index is post-incremented, so the step size is read first and the entry then
            // advances.
            double distance = KNOCKBACK_STEPS[knockback.index++] * knockback.blocks;
            // Moves horizontally only; the vertical component is always 0.
            target.m_6478_(MoverType.SELF, new Vec3(knockback.direction.f_82479_ * distance, 0.0, knockback.direction.f_82481_ * distance));
            target.f_19864_ = true;
            // Removed right after its last step rather than waiting for the next tick's index
            // check.
            if (knockback.index >= KNOCKBACK_STEPS.length) {
                it.remove();
            }
        }
    }

    private static void queueKnockback(LivingEntity target, Vec3 sourcePosition, double blocks) {
        // Points from the source to the target, so the push carries the target away from the
        // attacker.
        Vec3 direction = target.m_20182_().m_82546_(sourcePosition);
        direction = new Vec3(direction.f_82479_, 0.0, direction.f_82481_);
        // A near-zero horizontal offset has no usable direction, and non-positive blocks would
        // move nothing, so neither is queued.
        if (direction.m_82556_() < 1.0E-4 || blocks <= 0.0) {
            return;
        }
        KNOCKBACKS.add(new Knockback(target, direction.m_82541_(), blocks));
    }

    /** Opens a short window (in game ticks) in which a dash attack counts as following a slide. */
    public static void markPostSlideDash(ServerPlayer player) {
        // Deadline is the current tick plus the window. The checks use >, so the deadline tick
        // itself still counts.
        PENDING_SLIDE_DASH.put(player.m_20148_(), player.m_284548_().m_46467_() + ChargeParams.POST_SLIDE_DASH_WINDOW_TICKS);
    }

    public static void clearPostSlideDash(ServerPlayer player) {
        PENDING_SLIDE_DASH.remove(player.m_20148_());
    }

    public static boolean consumePostSlideDash(ServerPlayer player) {
        // One-shot: the entry is removed even on a false result, so a second call returns false.
        Long deadline = PENDING_SLIDE_DASH.remove(player.m_20148_());
        if (deadline == null || player.m_284548_().m_46467_() > deadline) {
            return false;
        }
        // Sprint for one tick if not already sprinting; the previous state is restored on the next player tick.
        boolean wasSprinting = player.m_20142_();
        if (!wasSprinting) {
            FORCED_SPRINT_RESTORE.put(player.m_20148_(), Boolean.FALSE);
            player.m_6858_(true);
        }
        return true;
    }

    /** Stops sprinting for the attack; sprinting is restored on the next player tick. */
    public static void forceSprintOffForAttack(ServerPlayer player) {
        // Nothing is stored when the player is not sprinting, so the next tick has nothing to
        // restore.
        if (player.m_20142_()) {
            FORCED_SPRINT_RESTORE.put(player.m_20148_(), Boolean.TRUE);
            player.m_6858_(false);
        }
    }

    private static void tickAuto1(ServerPlayer player, AttackState state, int frame) {
        // Uses >= rather than ==, because at 20 ticks per second the frame advances about 1.5 per
        // tick and can skip 23; primaryHit keeps this to one hit.
        if (!state.primaryHit && frame >= AUTO1_HIT_FRAME) {
            state.primaryHit = true;
            coneDamage(player, AUTO1_RADIUS, AUTO1_ANGLE, SWEEP_SOUND, AUTO1_STUN_SECONDS, 1.0f, AUTO1_KNOCKBACK_BLOCKS);
        }
    }

    private static void tickAuto2(ServerPlayer player, AttackState state, int frame) {
        // Catches up on skipped frames: a state first seen at frame 30 fires both hits in the same
        // tick.
        while (state.hits < AUTO2_HIT_FRAMES.length && frame >= AUTO2_HIT_FRAMES[state.hits]) {
            state.hits++;
            coneDamage(player, AUTO2_RADIUS, AUTO2_ANGLE, SWEEP_SOUND, AUTO2_STUN_SECONDS, 1.0f, AUTO2_KNOCKBACK_BLOCKS);
        }
    }

    private static void tickAuto3(ServerPlayer player, AttackState state, int frame) {
    }

    private static void tickAir(ServerPlayer player, AttackState state, int frame) {
    }

    private static final SoundEvent SWEEP_SOUND = SoundEvents.f_12317_;
    private static final float AUTO1_STUN_SECONDS = 2.0F;
    private static final float AUTO2_STUN_SECONDS = 1.0F;
    public static final float DASH_STUN_SECONDS = 2.0F;

    private static final double AUTO1_KNOCKBACK_BLOCKS = 1.0;
    private static final double AUTO2_KNOCKBACK_BLOCKS = 1.0;
    public static final float FRAMES_PER_SECOND = 30.0F;

    public static int currentFrame(ServerPlayerPatch patch) {
        // Reads the null-keyed layer's player; consecutive ticks differ by about 1.5 frames, so
        // some frame numbers are never returned.
        return Math.round(patch.getAnimator().getPlayerFor(null).getElapsedTime() * FRAMES_PER_SECOND);
    }

    /** Applies the active frame range's distance evenly across its ticks, along {@code lockedDirection}. */
    public static void applySteps(Player player, int frame, Step[] steps, Vec3 lockedDirection) {
        // Every step whose range contains frame is applied, so overlapping ranges add their
        // speeds.
        for (Step step : steps) {
            if (frame < step.startFrame() || frame > step.endFrame()) {
                continue;
            }
            // For Step(1, 8, 2.0): duration 8, ticks 8 × 20 / 30 ≈ 5.33, speed 2.0 / 5.33 = 0.375
            // blocks per call.
            int duration = step.endFrame() - step.startFrame() + 1;
            double ticks = duration * 20.0 / FRAMES_PER_SECOND;
            double speed = step.distance() / ticks;
            // One call per tick is assumed; lockedDirection should be unit length for speed to
            // mean blocks.
            player.m_6478_(MoverType.SELF, lockedDirection.m_82490_(speed));
            player.f_19864_ = true;
        }
    }

    /**
     * Reads the live KATANA_DASH_STEPS, so swapping the table moves where the coast starts; 22
     * with the current table.
     */
    private static int dashStepEndFrame() {
        int end = 0;
        for (Step step : KATANA_DASH_STEPS) {
            end = Math.max(end, step.endFrame());
        }
        return end;
    }

    /** Coasts forward after the last dash step ends. */
    public static void applyDashCoast(Player player, int frame, Vec3 lockedDirection) {
        applyCoast(player, frame, dashStepEndFrame(), DASH_COAST_DISTANCE, lockedDirection);
    }

    /**
     * An empty table yields 0, which puts the coast on frames 1 to 12.
     */
    private static int stepEndFrame(Step[] steps) {
        int end = 0;
        for (Step step : steps) {
            end = Math.max(end, step.endFrame());
        }
        return end;
    }

    /** Coasts forward after the last step of the given table ends. */
    public static void applyPostSlideCoast(Player player, int frame, Step[] steps, Vec3 lockedDirection) {
        // POST_SLIDE_COAST_DISTANCE is 0.0, so every coast move here is zero length while the
        // scale is still tracked.
        applyCoast(player, frame, stepEndFrame(steps), POST_SLIDE_COAST_DISTANCE, lockedDirection);
    }

    /**
     * Moves the player over DASH_COAST_FRAMES frames with linearly falling speed; the distance is
     * scaled up by the horizontal speed captured on the first coast frame.
     */
    private static void applyCoast(Player player, int frame, int stepEndFrame, double distance, Vec3 lockedDirection) {
        // The coast covers frames stepEndFrame + 1 through stepEndFrame + 12.
        int endFrame = stepEndFrame + DASH_COAST_FRAMES;
        UUID playerId = player.m_20148_();
        if (frame <= stepEndFrame || frame > endFrame) {
            DASH_COAST_SCALES.remove(playerId);
            return;
        }
        // The scale is captured only if a tick lands exactly on the first coast frame; otherwise
        // the 1.0 default is used.
        if (frame == stepEndFrame + 1) {
            double speed = player.m_20184_().m_165924_();
            // A horizontal speed of 0.3 gives a scale of 1.5; a speed of 0.1 is floored to 1.0.
            DASH_COAST_SCALES.put(playerId, Math.max(1.0, speed / DASH_COAST_REFERENCE_SPEED));
        }
        double scale = DASH_COAST_SCALES.getOrDefault(playerId, 1.0);
        int remainingFrames = endFrame - frame + 1;
        // Weights run from 12 down to 1 and sum to 12 × 13 / 2 = 78, so weighted frames add up to
        // the full distance.
        double coastWeightSum = DASH_COAST_FRAMES * (DASH_COAST_FRAMES + 1) / 2.0;
        // On the first coast frame with scale 1.0: 2.0 × 12 / 78 ≈ 0.31 blocks; on the last frame,
        // 2.0 × 1 / 78 ≈ 0.026.
        double speed = distance * scale * remainingFrames / coastWeightSum;
        player.m_6478_(MoverType.SELF, lockedDirection.m_82490_(speed));
        player.f_19864_ = true;
    }

    public static void clearDashCoast(UUID playerId) {
        DASH_COAST_SCALES.remove(playerId);
    }

    private static void coneDamage(ServerPlayer player, double radius, double angleDegrees, SoundEvent sound, float stunSeconds, float damageScale, double knockbackBlocks) {
        ServerLevel level = player.m_284548_();
        Vec3 look = horizontalLook(player);
        double threshold = Math.cos(Math.toRadians(angleDegrees * 0.5));
        // Damage is the attribute value times damageScale; both current callers pass 1.0f.
        float damage = (float) (player.m_21133_(Attributes.f_22281_) * damageScale);
        // The box is grown by radius horizontally and 2.0 vertically; the loop then narrows it to
        // a horizontal circle and cone.
        AABB box = player.m_20191_().m_82377_(radius, 2.0, radius);

        for (LivingEntity target : level.m_6443_(LivingEntity.class, box, candidate -> candidate != player && candidate.m_6084_())) {
            Vec3 to = target.m_20182_().m_82546_(player.m_20182_());
            to = new Vec3(to.f_82479_, 0, to.f_82481_);
            double distance = to.m_82553_();
            // Skips targets at the player's own spot, beyond radius, or whose unit direction
            // dotted with look falls below the cone threshold.
            if (distance < 1.0E-4 || distance > radius || look.m_82526_(to.m_82490_(1.0 / distance)) < threshold) {
                continue;
            }

            target.f_19802_ = 0;
            boolean hit = target.m_6469_(EpicFightDamageSources.playerAttack(player)
                            .setAnimation(currentAnimation(player))
                            .setUsedItem(player.m_21205_())
                            .setStunType(StunType.HOLD)
                            .addRuntimeTag(EpicFightDamageTypeTags.WEAPON_INNATE),
                    damage);
            target.f_19802_ = 0;
            if (hit) {
                level.m_6263_(null, target.m_20185_(), target.m_20186_(), target.m_20189_(), EpicFightSounds.BLADE_HIT.get(), SoundSource.PLAYERS, 1.0F, 1.0F);
            }
            // Stun is scaled per target by QingyuStunDecay and applied even when the damage call
            // returned false.
            float scaledStun = stunSeconds * QingyuStunDecay.nextScale(target);
            HitStun.apply(target, scaledStun);
            if (knockbackBlocks > 0.0) {
                queueKnockback(target, player.m_20182_(), knockbackBlocks);
            }
            level.m_8767_(ParticleTypes.f_123797_, target.m_20185_(), target.m_20186_() + target.m_20206_() * 0.5, target.m_20189_(), 4, 0.25, 0.3, 0.25, 0.02);
        }

        // The swing sound plays once per call, whether or not anything was hit.
        level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(), sound, SoundSource.PLAYERS, 0.9F, 1.0F);
    }

    /** The animation currently playing, falling back to KATANA_AUTO1 when it cannot be determined. */
    private static AnimationManager.AnimationAccessor<? extends StaticAnimation> currentAnimation(ServerPlayer player) {
        ServerPlayerPatch patch = EpicFightCapabilities.getEntityPatch(player, ServerPlayerPatch.class);
        if (patch == null) {
            return ModAnimations.KATANA_AUTO1;
        }
        AssetAccessor<? extends StaticAnimation> animation = patch.getAnimator().getPlayerFor(null).getRealAnimation();
        return animation instanceof AnimationManager.AnimationAccessor<?> accessor
                ? (AnimationManager.AnimationAccessor<? extends StaticAnimation>) accessor
                : ModAnimations.KATANA_AUTO1;
    }

    /** Horizontal unit vector of the player's yaw. */
    public static Vec3 horizontalLook(Player player) {
        // Yaw 0 gives (0, 0, 1); yaw 90 gives (-1, 0, 0).
        double radians = Math.toRadians(player.m_146908_());
        return new Vec3(-Math.sin(radians), 0.0, Math.cos(radians)).m_82541_();
    }

    /** Step table for the given animation, or null if it has none. */
    public static Step[] stepsFor(AssetAccessor<? extends StaticAnimation> animation) {
        if (animation == null) return null;
        if (animation.equals(ModAnimations.KATANA_AUTO1)) return AUTO1_STEPS;
        if (animation.equals(ModAnimations.KATANA_AIR_ATTACK)) return AUTO1_STEPS;
        if (animation.equals(ModAnimations.KATANA_AUTO2)) return AUTO2_STEPS;
        if (animation.equals(ModAnimations.KATANA_AUTO3)) return AUTO3_STEPS;
        if (animation.equals(ModAnimations.IAI_SLASH)) return IAI_SLASH_STEPS;
        if (animation.equals(ModAnimations.IAI_SLASH_STATIC)) return IAI_SLASH_STATIC_STEPS;
        if (animation.equals(ModAnimations.IAI_SLASH_DASH)) return IAI_SLASH_DASH_STEPS;
        if (animation.equals(ModAnimations.KATANA_DASH)) return KATANA_DASH_STEPS;
        if (animation.equals(ModAnimations.KATANA_AIR)) return KATANA_AIR_STEPS;
        return null;
    }

    /** Stable name of an animation's step table, or null if it has none. */
    public static String stepTableName(AssetAccessor<? extends StaticAnimation> animation) {
        if (animation == null) return null;
        if (animation.equals(ModAnimations.KATANA_AUTO1)) return "auto1";
        if (animation.equals(ModAnimations.KATANA_AIR_ATTACK)) return "auto1";
        if (animation.equals(ModAnimations.KATANA_AUTO2)) return "auto2";
        if (animation.equals(ModAnimations.KATANA_AUTO3)) return "auto3";
        if (animation.equals(ModAnimations.IAI_SLASH)) return "charge";
        if (animation.equals(ModAnimations.IAI_SLASH_STATIC)) return "chargestatic";
        if (animation.equals(ModAnimations.IAI_SLASH_DASH)) return "chargedash";
        if (animation.equals(ModAnimations.KATANA_DASH)) return "dash";
        if (animation.equals(ModAnimations.KATANA_AIR)) return "air";
        return null;
    }

    /** All live step tables by stable name. */
    public static Map<String, Step[]> stepTables() {
        // Builds a new map on each call, in fixed insertion order. Its values are the field arrays
        // themselves, and putting into the map does not change the fields.
        LinkedHashMap<String, Step[]> tables = new LinkedHashMap<>();
        tables.put("auto1", AUTO1_STEPS);
        tables.put("auto2", AUTO2_STEPS);
        tables.put("auto3", AUTO3_STEPS);
        tables.put("charge", IAI_SLASH_STEPS);
        tables.put("chargestatic", IAI_SLASH_STATIC_STEPS);
        tables.put("chargedash", IAI_SLASH_DASH_STEPS);
        tables.put("dash", KATANA_DASH_STEPS);
        tables.put("air", KATANA_AIR_STEPS);
        return tables;
    }

    /** Live-swaps one step table by name; returns false for an unknown name. */
    public static boolean setStepTable(String name, Step[] steps) {
        // steps is stored as given, with no copy. A null name throws NullPointerException from the
        // switch on String.
        switch (name) {
            case "auto1" -> AUTO1_STEPS = steps;
            case "auto2" -> AUTO2_STEPS = steps;
            case "auto3" -> AUTO3_STEPS = steps;
            case "charge" -> IAI_SLASH_STEPS = steps;
            case "chargestatic" -> IAI_SLASH_STATIC_STEPS = steps;
            case "chargedash" -> IAI_SLASH_DASH_STEPS = steps;
            case "dash" -> KATANA_DASH_STEPS = steps;
            case "air" -> KATANA_AIR_STEPS = steps;
            default -> {
                return false;
            }
        }
        return true;
    }

    private static AutoKind currentKind(ServerPlayerPatch patch) {
        // Checks run in order and the first match wins; KATANA_DASH maps to AUTO1, so it gets the
        // AUTO1 hit at frame 23.
        AssetAccessor<? extends StaticAnimation> anim = patch.getAnimator().getPlayerFor(null).getRealAnimation();
        if (isCurrent(anim, ModAnimations.KATANA_AUTO1)) return AutoKind.AUTO1;
        if (isCurrent(anim, ModAnimations.KATANA_AIR_ATTACK)) return AutoKind.AUTO1;
        if (isCurrent(anim, ModAnimations.KATANA_DASH)) return AutoKind.AUTO1;
        if (isCurrent(anim, ModAnimations.KATANA_AUTO2)) return AutoKind.AUTO2;
        if (isCurrent(anim, ModAnimations.KATANA_AUTO3)) return AutoKind.AUTO3;
        if (isCurrent(anim, ModAnimations.KATANA_AIR)) return AutoKind.AIR;
        return AutoKind.NONE;
    }

    private static boolean isCurrent(
            AssetAccessor<? extends StaticAnimation> anim,
            AssetAccessor<? extends StaticAnimation> expected) {
        // A null on either side counts as no match rather than throwing.
        return anim != null && expected != null && anim.equals(expected);
    }

    private static void beginAuto3Armor(ServerPlayer player) {
        // Gives MobEffects.f_19606_ for 18 ticks at amplifier 3, with the ambient, visible and
        // icon flags all false.
        player.m_7292_(new MobEffectInstance(MobEffects.f_19606_, 18, 3, false, false, false));
    }

    /**
     * Called on every tick spent in NONE and before each new state, so the glow clearing runs on
     * every transition.
     */
    private static void clearState(ServerPlayer player) {
        ATTACK_STATES.remove(player.m_20148_());
        clearAuto3Glow(player);
    }

    private static void restoreForcedSprint(ServerPlayer player) {
        // remove both reads and clears the entry, so the stored value is restored only once.
        Boolean previous = FORCED_SPRINT_RESTORE.remove(player.m_20148_());
        if (previous != null) {
            player.m_6858_(previous);
        }
    }

    private static void clearAuto3Glow(ServerPlayer player) {
        String previous = PREVIOUS_TEAMS.remove(player.m_20148_());
        // No stored team means there is nothing to undo, so the scoreboard is not touched.
        if (previous == null) {
            return;
        }
        Scoreboard scoreboard = player.m_284548_().m_6188_();
        PlayerTeam glow = scoreboard.m_83489_(AUTO3_GLOW_TEAM);
        // Leaves the glow team only while the player is still on it, so a team joined since then
        // is kept.
        if (glow != null && scoreboard.m_83500_(player.m_6302_()) == glow) {
            scoreboard.m_6519_(player.m_6302_(), glow);
        }
        if (!previous.isEmpty()) {
            PlayerTeam team = scoreboard.m_83489_(previous);
            // Rejoins the stored team only if the player is on no team now.
            if (team != null && scoreboard.m_83500_(player.m_6302_()) == null) {
                scoreboard.m_6546_(player.m_6302_(), team);
            }
        }
        player.m_146915_(false);
    }

    private static final class AttackState {
        final AutoKind kind;
        int ageTicks;
        /**
         * One-shot flag for the single AUTO1 hit.
         */
        boolean primaryHit;
        /**
         * Count of AUTO2 hits already fired; also the index of the next entry in AUTO2_HIT_FRAMES.
         */
        int hits;

        AttackState(AutoKind kind) {
            this.kind = kind;
        }
    }

    private static final class Knockback {
        /**
         * Strong reference to the target until onServerTick drops the entry.
         */
        final LivingEntity target;
        final Vec3 direction;
        final double blocks;
        /**
         * Next position in KNOCKBACK_STEPS; the entry is finished once it reaches that array's
         * length.
         */
        int index;

        Knockback(LivingEntity target, Vec3 direction, double blocks) {
            this.target = target;
            this.direction = direction;
            this.blocks = blocks;
        }
    }
}
