/*
 * Registers the mod's combat, movement and wall-climb animations with Epic Fight and publishes
 * each one as a static accessor that the rest of the mod reads. registerAnimations runs on the mod
 * event bus. For each clip path it supplies a factory that builds the animation and attaches
 * entity states plus speed, elapsed-time and pose modifiers. Three private helpers share that
 * setup: one pins attack playback to a constant speed, and two add time windows that lock or
 * release movement and input. Every accessor field is null until the registry event fires, so
 * wallClimbAnimation(int) and isWallClimbAnimation are only usable afterwards.
 */
package com.ralnedor.naraka;

import com.mojang.datafixers.util.Pair;
import com.ralnedor.naraka.combat.WallCombatEvents;
import com.ralnedor.naraka.combat.WallPoseTuning;

import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import yesman.epicfight.api.animation.AnimationManager;
import yesman.epicfight.api.animation.property.AnimationProperty;
import yesman.epicfight.api.animation.types.AirSlashAnimation;
import yesman.epicfight.api.animation.types.AttackAnimation;
import yesman.epicfight.api.animation.types.BasicAttackAnimation;
import yesman.epicfight.api.animation.types.DashAttackAnimation;
import yesman.epicfight.api.animation.types.EntityState;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.client.animation.Layer;
import yesman.epicfight.api.client.animation.property.ClientAnimationProperties;
import yesman.epicfight.api.client.animation.property.JointMask;
import yesman.epicfight.api.client.animation.property.JointMaskEntry;
import yesman.epicfight.api.utils.TimePairList;
import yesman.epicfight.api.utils.math.ValueModifier;
import yesman.epicfight.gameasset.Armatures;
import yesman.epicfight.gameasset.ColliderPreset;

/**
 * The annotation subscribes the class on the MOD bus for modid ralnedor, which is how
 * registerAnimations receives Epic Fight's registry event.
 */
@Mod.EventBusSubscriber(modid = "ralnedor", bus = Mod.EventBusSubscriber.Bus.MOD)
public class ModAnimations {
    /**
     * Composite-layer mask used only by KATANA_SHEATH_UPPER. It names Root (with
     * KEEP_CHILD_LOCROT), Torso, Chest, Head, both arm chains down to the tool joints, and
     * katana_saya_waist. It lists no leg joints.
     */
    private static final JointMaskEntry SHEATH_UPPER_MASK = JointMaskEntry.builder()
            .defaultMask(JointMask.JointMaskSet.of(
                    JointMask.of("Root", JointMask.KEEP_CHILD_LOCROT),
                    JointMask.of("Torso"),
                    JointMask.of("Chest"),
                    JointMask.of("Head"),
                    JointMask.of("Shoulder_R"),
                    JointMask.of("Arm_R"),
                    JointMask.of("Hand_R"),
                    JointMask.of("Elbow_R"),
                    JointMask.of("Tool_R"),
                    JointMask.of("Shoulder_L"),
                    JointMask.of("Arm_L"),
                    JointMask.of("Hand_L"),
                    JointMask.of("Elbow_L"),
                    JointMask.of("Tool_L"),
                    JointMask.of("katana_saya_waist")
            ))
            .create();

    /**
     * Basis attack speed written into every katana melee animation here (AUTO1, AUTO2, AUTO3, AIR,
     * AIR_ATTACK and DASH); the three charged slashes use CHARGE_BASIS_ATTACK_SPEED instead.
     */
    private static final float KATANA_BASIS_ATTACK_SPEED = 0.8F;
    private static final float CHARGE_BASIS_ATTACK_SPEED = 1.8F;
    /**
     * Multiplier on the incoming speed for both charge stances, so a caller speed of 1.0 plays
     * them at 2.25x.
     */
    private static final float CHARGE_STANCE_PLAYBACK_SPEED = 2.25F;
    /**
     * Absolute speed returned by the fixed-speed melee attacks. AUTO1 multiplies it by
     * STRIKE_FOLLOW_UP_SPEED while WallCombatEvents.isStrikeFollowUp is true, giving 2.25 × 1.3 =
     * 2.925.
     */
    private static final float NORMAL_ATTACK_PLAYBACK_SPEED = 2.25F;
    /**
     * The charged slashes replace the incoming speed with exactly 1.0 rather than scaling it.
     */
    private static final float CHARGE_ATTACK_PLAYBACK_SPEED = 1.0F;
    /**
     * Seconds of clip time skipped when IAI_CHARGE_SLIDE starts, so it opens 0.30 s in instead of
     * at 0.
     */
    private static final float SLIDE_CHARGE_SKIP_SECONDS = 0.30F;
    private static final float STRIKE_FOLLOW_UP_SPEED = 1.3F;
    private static final float SLIDE_ANIMATION_SPEED = 1.6F;
    /**
     * Clip time at which KATANA_SLIDE_HOLD pins its pose on every update.
     */
    private static final float SLIDE_HOLD_TIME = 0.55F;
    /**
     * The QINGYING speeds form three bands keyed to frame numbers at 60 per second: 2.6x before
     * frame 47, 0.5x from frame 47 up to frame 88, then 1.0x.
     */
    private static final float QINGYING_FAST_PLAYBACK_SPEED = 2.6F;
    private static final float QINGYING_SLOW_PLAYBACK_SPEED = 0.5F;
    private static final float QINGYING_TAIL_PLAYBACK_SPEED = 1.0F;
    /**
     * Frame 47 is 47 / 60 ≈ 0.783 s of clip time, and frame 88 is 88 / 60 ≈ 1.467 s.
     */
    private static final float QINGYING_SPEED_SWITCH_FRAME = 47.0F;
    private static final float QINGYING_TAIL_FRAME = 88.0F;
    private static final float DOUBLE_JUMP_ANIMATION_SPEED = 2.0F;
    /**
     * KATANA_AUTO3_PHASE2_FREE starts 0.20 s into its clip; both phase-two variants play at 0.8x
     * the incoming speed.
     */
    private static final float AUTO3_PHASE2_UNLOCK_START = 0.20F;
    private static final float AUTO3_PHASE2_SPEED = 0.8F;

    /**
     * Each accessor is null until registerAnimations assigns it, so other code must read these
     * fields only after the registry event.
     */
    public static AnimationManager.AnimationAccessor<StaticAnimation> KATANA_IDLE;
    public static AnimationManager.AnimationAccessor<StaticAnimation> KATANA_WALK;
    public static AnimationManager.AnimationAccessor<StaticAnimation> KATANA_RUN;
    public static AnimationManager.AnimationAccessor<BasicAttackAnimation> KATANA_AUTO1;
    public static AnimationManager.AnimationAccessor<BasicAttackAnimation> KATANA_AIR_ATTACK;
    public static AnimationManager.AnimationAccessor<BasicAttackAnimation> KATANA_AUTO2;
    public static AnimationManager.AnimationAccessor<BasicAttackAnimation> KATANA_AUTO3;
    public static AnimationManager.AnimationAccessor<StaticAnimation> KATANA_AUTO3_PHASE2;
    public static AnimationManager.AnimationAccessor<StaticAnimation> KATANA_AUTO3_PHASE2_FREE;
    public static AnimationManager.AnimationAccessor<DashAttackAnimation> KATANA_DASH;
    public static AnimationManager.AnimationAccessor<AirSlashAnimation> KATANA_AIR;
    public static AnimationManager.AnimationAccessor<StaticAnimation> IAI_CHARGE_STATIC;
    public static AnimationManager.AnimationAccessor<StaticAnimation> IAI_CHARGE_SLIDE;
    public static AnimationManager.AnimationAccessor<AttackAnimation> IAI_SLASH;
    public static AnimationManager.AnimationAccessor<AttackAnimation> IAI_SLASH_STATIC;
    public static AnimationManager.AnimationAccessor<AttackAnimation> IAI_SLASH_DASH;
    public static AnimationManager.AnimationAccessor<StaticAnimation> KATANA_SHEATH;
    public static AnimationManager.AnimationAccessor<StaticAnimation> KATANA_SHEATH_UPPER;
    public static AnimationManager.AnimationAccessor<StaticAnimation> KATANA_DOUBLE_JUMP;
    public static AnimationManager.AnimationAccessor<StaticAnimation> KATANA_SLIDE;
    public static AnimationManager.AnimationAccessor<StaticAnimation> KATANA_SLIDE_HOLD;
    public static AnimationManager.AnimationAccessor<StaticAnimation> QINGYING_FALLING_CLOUD;
    public static AnimationManager.AnimationAccessor<StaticAnimation> WALL_CLIMB;
    public static AnimationManager.AnimationAccessor<StaticAnimation> WALL_CLIMB_DOWN;
    public static AnimationManager.AnimationAccessor<StaticAnimation> WALL_CLIMB_LEFT;
    public static AnimationManager.AnimationAccessor<StaticAnimation> WALL_CLIMB_RIGHT;
    public static AnimationManager.AnimationAccessor<StaticAnimation> WALL_STRIKE;
    public static AnimationManager.AnimationAccessor<StaticAnimation> WALL_STRIKE_FAST;
    public static AnimationManager.AnimationAccessor<StaticAnimation> WALL_STRIKE_CHARGE;
    /**
     * Upper limit on the clip time WALL_STRIKE_CHARGE can reach; its elapsed-time modifier clamps
     * to this value.
     */
    private static final float WALL_CHARGE_HOLD_TIME = 3.1666667F;
    public static AnimationManager.AnimationAccessor<StaticAnimation> RISING_DRAGON;
    public static AnimationManager.AnimationAccessor<StaticAnimation> SLIDE_RISING_DRAGON;
    /**
     * Direction indices understood by wallClimbAnimation(int). UP has no case of its own and
     * resolves through the default branch.
     */
    public static final int CLIMB_INDEX_UP = 0;
    public static final int CLIMB_INDEX_DOWN = 1;
    public static final int CLIMB_INDEX_LEFT = 2;
    public static final int CLIMB_INDEX_RIGHT = 3;

    /**
     * Each call reassigns every accessor field inside the builder callback; the fields are not set
     * anywhere else.
     */
    @SubscribeEvent
    public static void registerAnimations(AnimationManager.AnimationRegistryEvent event) {
        // All accessors are created in the ralnedor namespace. Each nextAccessor pairs a clip path
        // with a factory, and every factory here passes the accessor it receives into the
        // animation constructor.
        event.newBuilder("ralnedor", builder -> {
            // The three locomotion animations pass true as the looping flag, use the plain biped
            // armature, and add no states or modifiers.
            KATANA_IDLE = builder.nextAccessor("biped/living/katana_idle",
                    accessor -> new StaticAnimation(true, accessor, Armatures.BIPED));
            KATANA_WALK = builder.nextAccessor("biped/living/katana_walk",
                    accessor -> new StaticAnimation(true, accessor, Armatures.BIPED));
            KATANA_RUN = builder.nextAccessor("biped/living/katana_run",
                    accessor -> new StaticAnimation(true, accessor, Armatures.BIPED));
            // AUTO1 sets its own speed modifier instead of calling fixedAttackPlaybackSpeed
            // because the returned speed depends on the entity. isStrikeFollowUp is checked on
            // each speed query, giving 2.925 during a follow-up and 2.25 otherwise. The incoming
            // speed is ignored either way, and ATTACK_SPEED_FACTOR is zeroed here by hand.
            KATANA_AUTO1 = builder.nextAccessor("biped/combat/katana_auto1", accessor -> {
                // The cast is needed because the addProperty chain returns a wider type. The same
                // pattern recurs in AUTO2, AUTO3 and AIR_ATTACK.
                BasicAttackAnimation animation = (BasicAttackAnimation) new BasicAttackAnimation(
                        0.05F, 0.45F, 0.55F, 3.8F,
                        null, Armatures.BIPED.get().toolR, accessor, Armatures.BIPED
                )
                        .addProperty(AnimationProperty.AttackPhaseProperty.MAX_STRIKES_MODIFIER, ValueModifier.setter(0.0F))
                        .addProperty(AnimationProperty.ActionAnimationProperty.MOVE_TIME, TimePairList.create())
                        .addProperty(AnimationProperty.AttackAnimationProperty.BASIS_ATTACK_SPEED, KATANA_BASIS_ATTACK_SPEED)
                        .addProperty(AnimationProperty.AttackAnimationProperty.ATTACK_SPEED_FACTOR, 0.0F)
                        .addProperty(AnimationProperty.StaticAnimationProperty.FIXED_HEAD_ROTATION, true)
                        .addProperty(AnimationProperty.StaticAnimationProperty.PLAY_SPEED_MODIFIER, (self, entitypatch, speed, prevElapsed, elapsed) ->
                                WallCombatEvents.isStrikeFollowUp(entitypatch.getOriginal()) ? NORMAL_ATTACK_PLAYBACK_SPEED * STRIKE_FOLLOW_UP_SPEED : NORMAL_ATTACK_PLAYBACK_SPEED);
                // From 1.3 s of clip time the next attack, skills and movement are allowed again;
                // turning stays locked for the whole clip.
                allowInterruptAfter(animation, 1.3F);
                return animation;
            });
            // AUTO2 is fixed at 2.25x and opens for interrupts from 1.6 s. Unlike AUTO1 it has no
            // follow-up boost and no MOVE_TIME entry.
            KATANA_AUTO2 = builder.nextAccessor("biped/combat/katana_auto2", accessor -> {
                BasicAttackAnimation animation = (BasicAttackAnimation) new BasicAttackAnimation(
                        0.05F, 0.15F, 0.25F, 3.7333F,
                        null, Armatures.BIPED.get().toolR, accessor, Armatures.BIPED
                )
                        .addProperty(AnimationProperty.AttackPhaseProperty.MAX_STRIKES_MODIFIER, ValueModifier.setter(0.0F))
                        .addProperty(AnimationProperty.AttackAnimationProperty.BASIS_ATTACK_SPEED, KATANA_BASIS_ATTACK_SPEED)
                        .addProperty(AnimationProperty.StaticAnimationProperty.FIXED_HEAD_ROTATION, true);
                allowInterruptAfter(animation, 1.6F);
                return fixedAttackPlaybackSpeed(animation, NORMAL_ATTACK_PLAYBACK_SPEED);
            });
            // AUTO3 takes both its armature and its toolR collider joint from
            // RalneDorMod.BIPED_KATANA rather than the plain biped, and opens for interrupts at
            // 1.0666667 s.
            KATANA_AUTO3 = builder.nextAccessor("biped/combat/katana_auto3", accessor -> {
                BasicAttackAnimation animation = (BasicAttackAnimation) new BasicAttackAnimation(
                        0.05F, 0.30F, 0.38F, 1.8667F,
                        null, RalneDorMod.BIPED_KATANA.get().toolR, accessor, RalneDorMod.BIPED_KATANA
                )
                        .addProperty(AnimationProperty.AttackPhaseProperty.MAX_STRIKES_MODIFIER, ValueModifier.setter(0.0F))
                        .addProperty(AnimationProperty.AttackAnimationProperty.BASIS_ATTACK_SPEED, KATANA_BASIS_ATTACK_SPEED)
                        .addProperty(AnimationProperty.StaticAnimationProperty.FIXED_HEAD_ROTATION, true);
                allowInterruptAfter(animation, 1.0666667F);
                return fixedAttackPlaybackSpeed(animation, NORMAL_ATTACK_PLAYBACK_SPEED);
            });
            // Locked variant of phase two. For its whole length, movement and turning are locked
            // and basic attacks, skills, item use and hand switching are off. It plays with a 0.0F
            // first argument at 0.8x the incoming speed.
            KATANA_AUTO3_PHASE2 = builder.nextAccessor("biped/combat/katana_auto3_phase2", accessor -> {
                StaticAnimation animation = new StaticAnimation(0.0F, false, accessor, RalneDorMod.BIPED_KATANA);
                animation.addState(EntityState.UPDATE_LIVING_MOTION, false);
                animation.addState(EntityState.MOVEMENT_LOCKED, true);
                animation.addState(EntityState.TURNING_LOCKED, true);
                animation.addState(EntityState.CAN_BASIC_ATTACK, false);
                animation.addState(EntityState.CAN_SKILL_EXECUTION, false);
                animation.addState(EntityState.CAN_USE_ITEM, false);
                animation.addState(EntityState.CAN_SWITCH_HAND_ITEM, false);
                animation.addProperty(AnimationProperty.StaticAnimationProperty.FIXED_HEAD_ROTATION, true);
                animation.addProperty(AnimationProperty.StaticAnimationProperty.PLAY_SPEED_MODIFIER, (self, entitypatch, speed, prevElapsed, elapsed) ->
                        speed * AUTO3_PHASE2_SPEED);
                return animation;
            });
            // Free variant of phase two. It sets no entity states at all, unlike the locked
            // variant, and skips the clip's first 0.20 s.
            KATANA_AUTO3_PHASE2_FREE = builder.nextAccessor("biped/combat/katana_auto3_phase2_free", accessor -> {
                StaticAnimation animation = new StaticAnimation(0.0F, false, accessor, RalneDorMod.BIPED_KATANA);
                animation.addProperty(AnimationProperty.StaticAnimationProperty.PLAY_SPEED_MODIFIER, (self, entitypatch, speed, prevElapsed, elapsed) ->
                        speed * AUTO3_PHASE2_SPEED);
                // Only an update whose prevElapsed is not positive is shifted, keeping the tick's
                // length: prev 0 and elapsed 0.04 become (0.20, 0.24). Any update with a positive
                // prevElapsed passes through unchanged. The max(0, …) stops a backwards step from
                // producing a negative length.
                animation.addProperty(AnimationProperty.StaticAnimationProperty.ELAPSED_TIME_MODIFIER, (self, entitypatch, speed, prevElapsed, elapsed) -> {
                    if (prevElapsed > 0.0F) {
                        return Pair.of(prevElapsed, elapsed);
                    } else {
                        float delta = Math.max(0.0F, elapsed - prevElapsed);
                        return Pair.of(AUTO3_PHASE2_UNLOCK_START, AUTO3_PHASE2_UNLOCK_START + delta);
                    }
                });
                return animation;
            });
            // DASH uses dash timings and its own lock and interrupt windows, but no clip of its
            // own.
            KATANA_DASH = builder.nextAccessor("biped/combat/katana_dash", accessor -> {
                DashAttackAnimation animation = new DashAttackAnimation(
                        0.1F, 0.05F, 0.05F, 0.15F, 0.6F,
                        null, Armatures.BIPED.get().toolR, accessor, Armatures.BIPED, true
                );
                // This points the animation at the katana_auto1 resource instead of the
                // katana_dash path it was registered under.
                animation.setResourceLocation("ralnedor", "biped/combat/katana_auto1");
                animation.addProperty(AnimationProperty.AttackAnimationProperty.BASIS_ATTACK_SPEED, KATANA_BASIS_ATTACK_SPEED);
                animation.addProperty(AnimationProperty.StaticAnimationProperty.FIXED_HEAD_ROTATION, true);
                animation.addProperty(AnimationProperty.ActionAnimationProperty.MOVE_TIME, TimePairList.create());
                // The same 0.9 s ends the lock window and starts the interrupt window, so the two
                // are contiguous; changing only one call would leave a gap or an overlap between
                // them. Turning stays locked past 0.9 s because allowInterruptAfter adds its own
                // whole-clip turning lock.
                float zanyingSeconds = 0.9F;
                lockMovementUntil(animation, zanyingSeconds);
                allowInterruptAfter(animation, zanyingSeconds);
                return fixedAttackPlaybackSpeed(animation, NORMAL_ATTACK_PLAYBACK_SPEED);
            });
            // The cast back to AirSlashAnimation lets fixedAttackPlaybackSpeed, which needs an
            // AttackAnimation subtype, keep the concrete type. Living-motion updates are switched
            // off for the whole slash.
            KATANA_AIR = builder.nextAccessor("biped/combat/katana_air", accessor ->
                    fixedAttackPlaybackSpeed(
                            ((AirSlashAnimation) new AirSlashAnimation(0.1F, 0.05F, 0.16F, 0.8F,
                                    null, Armatures.BIPED.get().toolR, accessor, Armatures.BIPED)
                                    .addProperty(AnimationProperty.AttackPhaseProperty.MAX_STRIKES_MODIFIER, ValueModifier.setter(0.0F))
                                    .addProperty(AnimationProperty.AttackAnimationProperty.BASIS_ATTACK_SPEED, KATANA_BASIS_ATTACK_SPEED)
                                    .addProperty(AnimationProperty.StaticAnimationProperty.FIXED_HEAD_ROTATION, true))
                                    .addState(EntityState.UPDATE_LIVING_MOTION, false),
                            NORMAL_ATTACK_PLAYBACK_SPEED
                    ));
            // AIR_ATTACK uses the same timings, interrupt window and katana_auto1 resource as
            // AUTO1, but its speed modifier always returns 2.25 with no follow-up check.
            KATANA_AIR_ATTACK = builder.nextAccessor("biped/combat/katana_air_attack", accessor -> {
                BasicAttackAnimation animation = (BasicAttackAnimation) new BasicAttackAnimation(
                        0.05F, 0.45F, 0.55F, 3.8F,
                        null, Armatures.BIPED.get().toolR, accessor, Armatures.BIPED
                )
                        .addProperty(AnimationProperty.AttackPhaseProperty.MAX_STRIKES_MODIFIER, ValueModifier.setter(0.0F))
                        .addProperty(AnimationProperty.ActionAnimationProperty.MOVE_TIME, TimePairList.create())
                        .addProperty(AnimationProperty.AttackAnimationProperty.BASIS_ATTACK_SPEED, KATANA_BASIS_ATTACK_SPEED)
                        .addProperty(AnimationProperty.AttackAnimationProperty.ATTACK_SPEED_FACTOR, 0.0F)
                        .addProperty(AnimationProperty.StaticAnimationProperty.FIXED_HEAD_ROTATION, true)
                        .addProperty(AnimationProperty.StaticAnimationProperty.PLAY_SPEED_MODIFIER, (self, entitypatch, speed, prevElapsed, elapsed) ->
                                NORMAL_ATTACK_PLAYBACK_SPEED);
                animation.setResourceLocation("ralnedor", "biped/combat/katana_auto1");
                allowInterruptAfter(animation, 1.3F);
                return animation;
            });
            // Charge stance that plays from the start of its clip at 2.25x the incoming speed,
            // with a 0.25F first argument and living-motion updates off.
            IAI_CHARGE_STATIC = builder.nextAccessor("biped/skill/iai_charge_static", accessor -> {
                return new StaticAnimation(0.25F, false, accessor, Armatures.BIPED)
                        .addState(EntityState.UPDATE_LIVING_MOTION, false)
                        .addProperty(AnimationProperty.StaticAnimationProperty.FIXED_HEAD_ROTATION, true)
                        .addProperty(AnimationProperty.StaticAnimationProperty.PLAY_SPEED_MODIFIER, (self, entitypatch, speed, prevElapsed, elapsed) ->
                                speed * CHARGE_STANCE_PLAYBACK_SPEED);
            });
            // Charge stance that starts 0.30 s into the iai_charge clip. An update with a
            // non-positive prevElapsed is moved, for example (0, 0.05) becomes (0.30, 0.35), and
            // later updates pass through. The 2.25x speed modifier applies independently of that
            // shift.
            IAI_CHARGE_SLIDE = builder.nextAccessor("biped/skill/iai_charge", accessor -> {
                return new StaticAnimation(0.25F, false, accessor, Armatures.BIPED)
                        .addState(EntityState.UPDATE_LIVING_MOTION, false)
                        .addProperty(AnimationProperty.StaticAnimationProperty.FIXED_HEAD_ROTATION, true)
                        .addProperty(AnimationProperty.StaticAnimationProperty.ELAPSED_TIME_MODIFIER, (self, entitypatch, speed, prevElapsed, elapsed) -> {
                            if (prevElapsed > 0.0F) {
                                return Pair.of(prevElapsed, elapsed);
                            } else {
                                float delta = Math.max(0.0F, elapsed - prevElapsed);
                                return Pair.of(SLIDE_CHARGE_SKIP_SECONDS, SLIDE_CHARGE_SKIP_SECONDS + delta);
                            }
                        })
                        .addProperty(AnimationProperty.StaticAnimationProperty.PLAY_SPEED_MODIFIER, (self, entitypatch, speed, prevElapsed, elapsed) ->
                                speed * CHARGE_STANCE_PLAYBACK_SPEED);
            });
            // The three charged slashes differ only in clip and collider: IAI_SLASH and
            // IAI_SLASH_STATIC use BATTOJUTSU, and IAI_SLASH_DASH uses BATTOJUTSU_DASH. Each is
            // anchored on the root joint and pinned to 1.0x playback.
            IAI_SLASH = builder.nextAccessor("biped/skill/iai_slash", accessor ->
                    fixedAttackPlaybackSpeed(
                            new AttackAnimation(0.1F, 0.1F, 0.2F, 0.35F, 0.8F,
                                    ColliderPreset.BATTOJUTSU,
                                    Armatures.BIPED.get().rootJoint, accessor, Armatures.BIPED)
                                    .addProperty(AnimationProperty.AttackAnimationProperty.BASIS_ATTACK_SPEED, CHARGE_BASIS_ATTACK_SPEED)
                                    .addProperty(AnimationProperty.ActionAnimationProperty.MOVE_TIME, TimePairList.create())
                                    .addProperty(AnimationProperty.StaticAnimationProperty.FIXED_HEAD_ROTATION, true),
                            CHARGE_ATTACK_PLAYBACK_SPEED
                    ));
            IAI_SLASH_STATIC = builder.nextAccessor("biped/skill/iai_slash_static", accessor ->
                    fixedAttackPlaybackSpeed(
                            new AttackAnimation(0.1F, 0.1F, 0.2F, 0.35F, 0.8F,
                                    ColliderPreset.BATTOJUTSU,
                                    Armatures.BIPED.get().rootJoint, accessor, Armatures.BIPED)
                                    .addProperty(AnimationProperty.AttackAnimationProperty.BASIS_ATTACK_SPEED, CHARGE_BASIS_ATTACK_SPEED)
                                    .addProperty(AnimationProperty.ActionAnimationProperty.MOVE_TIME, TimePairList.create())
                                    .addProperty(AnimationProperty.StaticAnimationProperty.FIXED_HEAD_ROTATION, true),
                            CHARGE_ATTACK_PLAYBACK_SPEED
                    ));
            IAI_SLASH_DASH = builder.nextAccessor("biped/skill/iai_slash_dash", accessor ->
                    fixedAttackPlaybackSpeed(
                            new AttackAnimation(0.1F, 0.1F, 0.2F, 0.35F, 0.8F,
                                    ColliderPreset.BATTOJUTSU_DASH,
                                    Armatures.BIPED.get().rootJoint, accessor, Armatures.BIPED)
                                    .addProperty(AnimationProperty.AttackAnimationProperty.BASIS_ATTACK_SPEED, CHARGE_BASIS_ATTACK_SPEED)
                                    .addProperty(AnimationProperty.ActionAnimationProperty.MOVE_TIME, TimePairList.create())
                                    .addProperty(AnimationProperty.StaticAnimationProperty.FIXED_HEAD_ROTATION, true),
                            CHARGE_ATTACK_PLAYBACK_SPEED
                    ));
            // Full-body sheath on the BIPED_KATANA armature, with no speed modifier.
            KATANA_SHEATH = builder.nextAccessor("biped/skill/katana_sheath", accessor ->
                    new StaticAnimation(0.2F, false, accessor, RalneDorMod.BIPED_KATANA)
                            .addState(EntityState.UPDATE_LIVING_MOTION, false)
                            .addProperty(AnimationProperty.StaticAnimationProperty.FIXED_HEAD_ROTATION, true));
            // Upper-body sheath built from the same katana_sheath resource. It plays on a
            // composite layer at HIGH priority, limited by SHEATH_UPPER_MASK.
            KATANA_SHEATH_UPPER = builder.nextAccessor("biped/skill/katana_sheath_upper", accessor -> {
                StaticAnimation animation = new StaticAnimation(0.2F, false, accessor, RalneDorMod.BIPED_KATANA);
                animation.setResourceLocation("ralnedor", "biped/skill/katana_sheath");
                animation.addState(EntityState.UPDATE_LIVING_MOTION, false);
                animation.addProperty(AnimationProperty.StaticAnimationProperty.FIXED_HEAD_ROTATION, true);
                animation.addProperty(ClientAnimationProperties.LAYER_TYPE, Layer.LayerType.COMPOSITE_LAYER);
                animation.addProperty(ClientAnimationProperties.PRIORITY, Layer.Priority.HIGH);
                animation.addProperty(ClientAnimationProperties.JOINT_MASK, SHEATH_UPPER_MASK);
                return animation;
            });
            // Double jump plays at twice the incoming speed with living-motion updates off.
            KATANA_DOUBLE_JUMP = builder.nextAccessor("biped/living/double_jump", accessor ->
                    new StaticAnimation(0.05F, false, accessor, Armatures.BIPED)
                            .addState(EntityState.UPDATE_LIVING_MOTION, false)
                            .addProperty(AnimationProperty.StaticAnimationProperty.FIXED_HEAD_ROTATION, true)
                            .addProperty(AnimationProperty.StaticAnimationProperty.PLAY_SPEED_MODIFIER, (self, entitypatch, speed, prevElapsed, elapsed) ->
                                    speed * DOUBLE_JUMP_ANIMATION_SPEED));
            // Entry part of the slide, played at 1.6x. Basic attacks and skills are disabled for
            // its length, and KATANA_SLIDE_HOLD carries the same state set.
            KATANA_SLIDE = builder.nextAccessor("biped/living/katana_slide", accessor ->
                    new StaticAnimation(0.05F, false, accessor, Armatures.BIPED)
                            .addState(EntityState.UPDATE_LIVING_MOTION, false)
                            .addState(EntityState.CAN_BASIC_ATTACK, false)
                            .addState(EntityState.CAN_SKILL_EXECUTION, false)
                            .addProperty(AnimationProperty.ActionAnimationProperty.MOVE_TIME, TimePairList.create())
                            .addProperty(AnimationProperty.StaticAnimationProperty.FIXED_HEAD_ROTATION, true)
                            .addProperty(AnimationProperty.StaticAnimationProperty.PLAY_SPEED_MODIFIER, (self, entitypatch, speed, prevElapsed, elapsed) ->
                                    speed * SLIDE_ANIMATION_SPEED));
            // Hold part of the slide. Its modifier returns (0.55, 0.55) on every update regardless
            // of input, so the pose stays at 0.55 s of clip time for as long as it plays.
            KATANA_SLIDE_HOLD = builder.nextAccessor("biped/living/katana_slide_hold", accessor ->
                    new StaticAnimation(0.0F, true, accessor, Armatures.BIPED)
                            .addState(EntityState.UPDATE_LIVING_MOTION, false)
                            .addState(EntityState.CAN_BASIC_ATTACK, false)
                            .addState(EntityState.CAN_SKILL_EXECUTION, false)
                            .addProperty(AnimationProperty.ActionAnimationProperty.MOVE_TIME, TimePairList.create())
                            .addProperty(AnimationProperty.StaticAnimationProperty.FIXED_HEAD_ROTATION, true)
                            .addProperty(AnimationProperty.StaticAnimationProperty.ELAPSED_TIME_MODIFIER, (self, entitypatch, speed, prevElapsed, elapsed) ->
                                    Pair.of(SLIDE_HOLD_TIME, SLIDE_HOLD_TIME)));
            // Fully locked for its length: movement and turning are locked, and basic attacks,
            // skills, item use and hand switching are off.
            QINGYING_FALLING_CLOUD = builder.nextAccessor("biped/skill/qingying_falling_cloud", accessor ->
                    new StaticAnimation(0.0F, false, accessor, RalneDorMod.BIPED_KATANA)
                            .addState(EntityState.UPDATE_LIVING_MOTION, false)
                            .addState(EntityState.MOVEMENT_LOCKED, true)
                            .addState(EntityState.TURNING_LOCKED, true)
                            .addState(EntityState.CAN_BASIC_ATTACK, false)
                            .addState(EntityState.CAN_SKILL_EXECUTION, false)
                            .addState(EntityState.CAN_USE_ITEM, false)
                            .addState(EntityState.CAN_SWITCH_HAND_ITEM, false)
                            .addProperty(AnimationProperty.StaticAnimationProperty.FIXED_HEAD_ROTATION, true)
                            .addProperty(AnimationProperty.StaticAnimationProperty.PLAY_SPEED_MODIFIER, (self, entitypatch, speed, prevElapsed, elapsed) -> {
                                // The later of the two times is converted to a frame at 60 per
                                // second to pick the band: 0.5 s is frame 30 (2.6x), 1.0 s is
                                // frame 60 (0.5x), and 1.5 s is frame 90 (1.0x). The tail test
                                // comes first; otherwise the ternary below would put frames at or
                                // past 88 into the slow band.
                                float currentFrame = Math.max(prevElapsed, elapsed) * 60.0F;
                                if (currentFrame >= QINGYING_TAIL_FRAME) {
                                    return speed * QINGYING_TAIL_PLAYBACK_SPEED;
                                }
                                return speed * (currentFrame >= QINGYING_SPEED_SWITCH_FRAME
                                        ? QINGYING_SLOW_PLAYBACK_SPEED
                                        : QINGYING_FAST_PLAYBACK_SPEED);
                            }));
            // The four climb directions share one factory and differ only in clip;
            // wallClimbAnimation(int) and isWallClimbAnimation both depend on exactly these four
            // fields.
            WALL_CLIMB = builder.nextAccessor("biped/living/wall_climb", ModAnimations::wallClimbAnimation);
            WALL_CLIMB_DOWN = builder.nextAccessor("biped/living/wall_climb_down", ModAnimations::wallClimbAnimation);
            WALL_CLIMB_LEFT = builder.nextAccessor("biped/living/wall_climb_left", ModAnimations::wallClimbAnimation);
            WALL_CLIMB_RIGHT = builder.nextAccessor("biped/living/wall_climb_right", ModAnimations::wallClimbAnimation);
            // Every pose of WALL_STRIKE passes through WallPoseTuning.apply, and basic attacks and
            // skills are disabled while it plays.
            WALL_STRIKE = builder.nextAccessor("biped/skill/wall_strike", accessor ->
                    new StaticAnimation(0.04F, false, accessor, Armatures.BIPED)
                            .addState(EntityState.UPDATE_LIVING_MOTION, false)
                            .addProperty(AnimationProperty.StaticAnimationProperty.FIXED_HEAD_ROTATION, true)
                            .addProperty(AnimationProperty.StaticAnimationProperty.POSE_MODIFIER, (animation, pose, entitypatch, elapsedTime, partialTicks) ->
                                    WallPoseTuning.apply(pose))
                            .addState(EntityState.CAN_BASIC_ATTACK, false)
                            .addState(EntityState.CAN_SKILL_EXECUTION, false));
            // Reuses the wall_strike resource at twice the incoming speed. It has no pose
            // modifier, so its poses are not passed through WallPoseTuning.
            WALL_STRIKE_FAST = builder.nextAccessor("biped/skill/wall_strike_fast", accessor -> {
                StaticAnimation animation = new StaticAnimation(0.04F, false, accessor, Armatures.BIPED);
                animation.setResourceLocation("ralnedor", "biped/skill/wall_strike");
                animation.addState(EntityState.UPDATE_LIVING_MOTION, false);
                animation.addProperty(AnimationProperty.StaticAnimationProperty.FIXED_HEAD_ROTATION, true);
                animation.addState(EntityState.CAN_BASIC_ATTACK, false);
                animation.addState(EntityState.CAN_SKILL_EXECUTION, false);
                return animation.addProperty(AnimationProperty.StaticAnimationProperty.PLAY_SPEED_MODIFIER, (animationSelf, entitypatch, speed, prevElapsed, elapsed) ->
                        speed * 2.0F);
            });
            // Looping charge variant on the same wall_strike resource, keeping the WallPoseTuning
            // pose modifier.
            WALL_STRIKE_CHARGE = builder.nextAccessor("biped/skill/wall_strike_charge", accessor -> {
                StaticAnimation animation = new StaticAnimation(0.0F, true, accessor, Armatures.BIPED);
                animation.setResourceLocation("ralnedor", "biped/skill/wall_strike");
                animation.addState(EntityState.UPDATE_LIVING_MOTION, false);
                animation.addState(EntityState.CAN_BASIC_ATTACK, false);
                animation.addState(EntityState.CAN_SKILL_EXECUTION, false);
                animation.addProperty(AnimationProperty.StaticAnimationProperty.FIXED_HEAD_ROTATION, true);
                animation.addProperty(AnimationProperty.StaticAnimationProperty.POSE_MODIFIER, (animationSelf, pose, entitypatch, elapsedTime, partialTicks) ->
                        WallPoseTuning.apply(pose));
                // Freezes playback once the charge hold frame is reached
                animation.addProperty(AnimationProperty.StaticAnimationProperty.ELAPSED_TIME_MODIFIER, (animationSelf, entitypatch, speed, prevElapsed, elapsed) -> {
                    // Example: prev 3.10 and elapsed 3.20 return (3.10, 3.1666667), clipping the
                    // step at the hold time. Once prevElapsed has reached it, every later update
                    // returns (3.1666667, 3.1666667).
                    if (prevElapsed >= WALL_CHARGE_HOLD_TIME) {
                        return Pair.of(WALL_CHARGE_HOLD_TIME, WALL_CHARGE_HOLD_TIME);
                    }
                    return Pair.of(prevElapsed, Math.min(elapsed, WALL_CHARGE_HOLD_TIME));
                });
                return animation;
            });
            // Both dragon animations use BIPED_KATANA and an empty MOVE_TIME list. Only
            // RISING_DRAGON scales speed (by 1.2x); SLIDE_RISING_DRAGON keeps the incoming speed.
            RISING_DRAGON = builder.nextAccessor("biped/skill/rising_dragon", accessor ->
                    new StaticAnimation(0.05F, false, accessor, RalneDorMod.BIPED_KATANA)
                            .addState(EntityState.UPDATE_LIVING_MOTION, false)
                            .addProperty(AnimationProperty.StaticAnimationProperty.FIXED_HEAD_ROTATION, true)
                            .addProperty(AnimationProperty.ActionAnimationProperty.MOVE_TIME, TimePairList.create())
                            .addProperty(AnimationProperty.StaticAnimationProperty.PLAY_SPEED_MODIFIER, (self, entitypatch, speed, prevElapsed, elapsed) ->
                                    speed * 1.2F));
            SLIDE_RISING_DRAGON = builder.nextAccessor("biped/skill/slide_rising_dragon", accessor ->
                    new StaticAnimation(0.05F, false, accessor, RalneDorMod.BIPED_KATANA)
                            .addState(EntityState.UPDATE_LIVING_MOTION, false)
                            .addProperty(AnimationProperty.StaticAnimationProperty.FIXED_HEAD_ROTATION, true)
                            .addProperty(AnimationProperty.ActionAnimationProperty.MOVE_TIME, TimePairList.create()));
        });
    }

    /**
     * Pins an attack to a constant speed. The modifier discards its incoming speed argument and
     * always returns playbackSpeed, and ATTACK_SPEED_FACTOR is zeroed alongside. Callers pass 2.25
     * for normal attacks and 1.0 for charged slashes. It returns the same instance, so it can wrap
     * a builder chain.
     */
    private static <T extends AttackAnimation> T fixedAttackPlaybackSpeed(T animation, float playbackSpeed) {
        animation.addProperty(AnimationProperty.AttackAnimationProperty.ATTACK_SPEED_FACTOR, 0.0F);
        animation.addProperty(AnimationProperty.StaticAnimationProperty.PLAY_SPEED_MODIFIER, (self, entitypatch, ignored, prevElapsed, elapsed) ->
                playbackSpeed);
        return animation;
    }

    /**
     * Adds a window from 0 to endTime in which movement and turning are locked and basic attacks
     * and skills are off; only KATANA_DASH uses it.
     */
    private static void lockMovementUntil(StaticAnimation animation, float endTime) {
        animation.newTimePair(0.0F, endTime)
                .addState(EntityState.MOVEMENT_LOCKED, true)
                .addState(EntityState.TURNING_LOCKED, true)
                .addState(EntityState.CAN_BASIC_ATTACK, false)
                .addState(EntityState.CAN_SKILL_EXECUTION, false);
    }

    /**
     * Adds two windows. From startTime to Float.MAX_VALUE, covering the rest of the clip, basic
     * attacks and skills are allowed and movement is unlocked. Before startTime this method sets
     * no movement or attack state, so those states come from other calls, such as
     * lockMovementUntil in KATANA_DASH.
     */
    private static void allowInterruptAfter(StaticAnimation animation, float startTime) {
        animation.newTimePair(startTime, Float.MAX_VALUE)
                .addState(EntityState.CAN_BASIC_ATTACK, true)
                .addState(EntityState.CAN_SKILL_EXECUTION, true)
                .addState(EntityState.MOVEMENT_LOCKED, false);
        // This second window spans the whole clip, so turning stays locked and living-motion
        // updates stay off even after the interrupt window opens.
        animation.newTimePair(0.0F, Float.MAX_VALUE)
                .addState(EntityState.TURNING_LOCKED, true)
                .addState(EntityState.UPDATE_LIVING_MOTION, false);
    }

    /**
     * Shared factory for the four climb clips: looping, plain biped armature, living-motion
     * updates off, and basic attacks and skills disabled.
     */
    private static StaticAnimation wallClimbAnimation(AnimationManager.AnimationAccessor<StaticAnimation> accessor) {
        return new StaticAnimation(true, accessor, Armatures.BIPED)
                .addState(EntityState.UPDATE_LIVING_MOTION, false)
                .addProperty(AnimationProperty.StaticAnimationProperty.FIXED_HEAD_ROTATION, true)
                .addState(EntityState.CAN_BASIC_ATTACK, false)
                .addState(EntityState.CAN_SKILL_EXECUTION, false);
    }

    /**
     * Maps a direction index to its climb accessor: 1 gives DOWN, 2 gives LEFT and 3 gives RIGHT.
     * 0 (UP) or any other value, such as 7 or -1, gives WALL_CLIMB. It returns null if called
     * before registration.
     */
    public static AnimationManager.AnimationAccessor<StaticAnimation> wallClimbAnimation(int directionIndex) {
        return switch (directionIndex) {
            case CLIMB_INDEX_DOWN -> WALL_CLIMB_DOWN;
            case CLIMB_INDEX_LEFT -> WALL_CLIMB_LEFT;
            case CLIMB_INDEX_RIGHT -> WALL_CLIMB_RIGHT;
            default -> WALL_CLIMB;
        };
    }

    /**
     * True when the argument equals one of the four climb accessors, tested through each
     * accessor's equals. WALL_CLIMB is dereferenced first, so this must not run before
     * registerAnimations has assigned it.
     */
    public static boolean isWallClimbAnimation(Object animation) {
        return WALL_CLIMB.equals(animation)
                || WALL_CLIMB_DOWN.equals(animation)
                || WALL_CLIMB_LEFT.equals(animation)
                || WALL_CLIMB_RIGHT.equals(animation);
    }
}
