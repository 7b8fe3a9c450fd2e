/*
 * Runs a client-side katana slide for the local player, driven by static fields that all handlers
 * share. onClientTick starts a slide when sneak is newly pressed while sprinting, and later keeps
 * its animation going, ends it when it runs out of speed, or hands off to a jump or release
 * interrupt. onMovementInput clears the player's own input and pushes the player along the slide
 * direction on each input update. startSlide fills the shared state, and endSlide,
 * interruptByJump, interruptByRelease, stopForRisingDragon and reset clear it. Slide start and
 * cancel are sent through WallStrikeNetwork, and Epic Fight plays KATANA_SLIDE followed by
 * KATANA_SLIDE_HOLD.
 */
package com.ralnedor.naraka.client;

import com.mojang.blaze3d.platform.InputConstants;
import com.ralnedor.naraka.ModAnimations;
import com.ralnedor.naraka.ModItems;
import com.ralnedor.naraka.RalneDorMod;
import com.ralnedor.naraka.network.WallStrikeNetwork;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.Input;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.MovementInputUpdateEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.lwjgl.glfw.GLFW;
import org.lwjgl.system.Platform;
import org.lwjgl.system.windows.User32;

import yesman.epicfight.api.animation.AnimationPlayer;
import yesman.epicfight.api.animation.LivingMotions;
import yesman.epicfight.api.animation.types.DynamicAnimation;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.api.client.forgeevent.UpdatePlayerMotionEvent;
import yesman.epicfight.client.ClientEngine;
import yesman.epicfight.client.events.engine.ControlEngine;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;

@Mod.EventBusSubscriber(modid = "ralnedor", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public final class KatanaSlideClientEvents {
    public static final double SLIDE_DISTANCE = 10.0D;
    /**
     * Scales the starting speed in startSlide, after the MIN_SPRINT_SPEED floor is applied.
     */
    public static final double SLIDE_SPEED_MULTIPLIER = 2.0D;

    /**
     * Floor for the starting speed, so a slide from slow movement still starts at 0.28 * 2 = 0.56.
     */
    private static final double MIN_SPRINT_SPEED = 0.28D;
    /**
     * Subtracted after each applySlideMovement call; a 0.56 slide with no slope boost falls to
     * 0.01 or less after 35 calls.
     */
    private static final double SLIDE_DECELERATION = 0.016134453781512605D;
    /**
     * Elapsed time of KATANA_SLIDE after which maintainSlideAnimation switches to the hold
     * animation.
     */
    private static final float SLIDE_HOLD_POSE_TIME = 0.55F;
    /**
     * Tick count that forces the switch to the hold animation even if KATANA_SLIDE has not reached
     * SLIDE_HOLD_POSE_TIME.
     */
    private static final int SLIDE_HOLD_LATEST_TICK = 9;
    /**
     * Within this many ticks, a KATANA_SLIDE that stopped early is replayed instead of moving on
     * to the hold animation.
     */
    private static final int SLIDE_HOLD_RESTART_TICK = 3;
    /**
     * Set by every slide end except stopForRisingDragon; onClientTick counts it down and refuses a
     * new start until it reaches zero.
     */
    private static final int END_COOLDOWN_TICKS = 8;
    /**
     * Minimum upward velocity given when a jump interrupts the slide.
     */
    private static final double JUMP_SPEED = 0.42D;

    /**
     * Previous tick's states, used for edge detection: a slide needs a new sneak press, and a jump
     * interrupts only on a new press.
     */
    private static boolean wasSneakDown;
    private static boolean wasSprinting;
    private static boolean jumpKeyHeld;
    private static boolean sliding;
    /**
     * Unit horizontal vector; it is zero whenever no slide is running.
     */
    private static Vec3 slideDirection = Vec3.f_82478_;
    private static double slideSpeed;
    private static int cooldownTicks;
    private static int slideAnimationTicks;
    /**
     * Once true, the slide stays on the hold animation until the slide ends.
     */
    private static boolean slideHoldStarted;
    /**
     * Slope state: the starting speed, the total drop and speed added up on slopes, and the Y
     * value from the previous update.
     */
    private static double baseSlideSpeed;
    private static double descendedBlocks;
    private static double movedBlocks;
    private static double lastSlideY;

    /**
     * The slope boost never raises the speed above three times baseSlideSpeed.
     */
    private static final double MAX_SLOPE_MULTIPLIER = 3.0D;
    private static final double SLOPE_ACCELERATION = 0.25D;
    private static final double SLOPE_BOOST_SCALE = 0.7D;

    /**
     * A drop with ground deeper than this below the player is treated as a fall and gives no slope
     * boost.
     */
    private static final double MAX_STEP_DEPTH = 2.5D;
    private static final double CLIFF_SCAN_DEPTH = 5.0D;

    /**
     * Ticks after a jump interrupt during which attack input is suppressed while the player is
     * airborne.
     */
    private static final int AIR_ATTACK_BLOCK_TICKS = 15;
    private static int airAttackBlockTicks;

    /**
     * Makes the realSlide debug property start only one forced slide per session.
     */
    private static boolean debugRealSlideTriggered;


    private KatanaSlideClientEvents() {
    }

    @SubscribeEvent
    public static void onKeyInput(InputEvent.Key event) {
        // Only presses during a slide matter; setting jumpKeyHeld lets the polling in later
        // handlers see the key as already held.
        if (event.getAction() != GLFW.GLFW_PRESS || !sliding) {
            return;
        }

        KeyMapping jump = Minecraft.m_91087_().f_91066_.f_92089_;
        if (jump.m_90832_(event.getKey(), event.getScanCode())) {
            jumpKeyHeld = true;
            interruptByJump(Minecraft.m_91087_().f_91074_);
        }
    }

    @SubscribeEvent
    public static void onMouseInput(InputEvent.MouseButton.Pre event) {
        if (event.getAction() != GLFW.GLFW_PRESS || !sliding) {
            return;
        }

        KeyMapping jump = Minecraft.m_91087_().f_91066_.f_92089_;
        // Covers a jump key that is bound to a mouse button.
        if (jump.m_90830_(event.getButton())) {
            jumpKeyHeld = true;
            interruptByJump(Minecraft.m_91087_().f_91074_);
        }
    }

    public static boolean isSliding() {
        return sliding;
    }

    @SubscribeEvent
    public static void onMovementInput(MovementInputUpdateEvent event) {
        // Runs only while sliding; everything after this line depends on the local player from the
        // pattern match.
        if (!(sliding && event.getEntity() instanceof LocalPlayer player)) {
            return;
        }
        Input input = event.getInput();

        // The debug system property keeps the slide alive with no key held; otherwise sneak counts
        // only while f_91080_ is null.
        boolean sneakStillHeld = Boolean.getBoolean("wdwq.debug.realSlide")
                || (Minecraft.m_91087_().f_91080_ == null && Minecraft.m_91087_().f_91066_.f_92090_.m_90857_());
        // The held sneak key sustains the slide, but its sneak effect on the player and on the
        // input is cleared on every update.
        player.m_20260_(false);
        input.f_108573_ = false;

        boolean jumpDown = isJumpKeyPhysicallyDown();
        // A jump ends the slide only on the update where the key goes from up to down, so a jump
        // held from before the slide does not end it.
        if (jumpDown && !jumpKeyHeld) {
            jumpKeyHeld = true;
            interruptByJump(player);
            return;
        }
        jumpKeyHeld = jumpDown;

        if (!sneakStillHeld) {
            interruptByRelease(player);
            return;
        }

        // Clears all movement input, so the slide velocity set by applySlideMovement is the only
        // movement applied.
        input.f_108567_ = 0.0F;
        input.f_108566_ = 0.0F;
        input.f_108568_ = false;
        input.f_108569_ = false;
        input.f_108570_ = false;
        input.f_108571_ = false;
        player.m_6858_(false);

        applySlideMovement(player);
    }

    /**
     * LOWEST priority makes this listener run after the others, so its IDLE base motion is the one
     * that stays in effect during a slide.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onUpdateBaseMotion(UpdatePlayerMotionEvent.BaseLayer event) {
        if (sliding) {
            event.setMotion(LivingMotions.IDLE);
        }
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // Handles each tick only once, in the END phase.
        if (event.phase != TickEvent.Phase.END) {
            return;
        }

        if (cooldownTicks > 0) {
            cooldownTicks--;
        }

        Minecraft minecraft = Minecraft.m_91087_();
        LocalPlayer player = minecraft.f_91074_;
        // With no player, all state is cleared, so nothing from an earlier world carries over.
        if (player == null) {
            reset();
            return;
        }

        // Debug path: once the player's f_19797_ reaches 120, it forces the sneak flags and starts
        // a slide without the canStart checks.
        if (!debugRealSlideTriggered && Boolean.getBoolean("wdwq.debug.realSlide") && player.f_19797_ >= 120) {
            debugRealSlideTriggered = true;
            player.f_108618_.f_108573_ = true;
            player.m_20260_(true);
            startSlide(player);
        }

        // While RisingDragon is active, any slide stops and the edge trackers are kept current, so
        // a sneak already held does not count as a new press afterwards.
        if (RisingDragonClientEvents.isActive()) {
            if (sliding) {
                stopForRisingDragon();
            }
            boolean sneakDown = minecraft.f_91080_ == null && minecraft.f_91066_.f_92090_.m_90857_();
            wasSneakDown = sneakDown;
            wasSprinting = player.m_20142_();
            jumpKeyHeld = isJumpKeyPhysicallyDown();
            return;
        }

        if (airAttackBlockTicks > 0) {
            airAttackBlockTicks--;
            // Attack input is suppressed only while the player is airborne, but the countdown runs
            // whether or not the player is on the ground.
            if (!player.m_20096_()) {
                suppressAttackInput();
            }
        }

        if (sliding) {
            boolean sneakStillHeld = Boolean.getBoolean("wdwq.debug.realSlide")
                    || (minecraft.f_91080_ == null && minecraft.f_91066_.f_92090_.m_90857_());
            player.m_20260_(false);
            player.f_108618_.f_108573_ = false;

            if (!sneakStillHeld) {
                interruptByRelease(player);
                return;
            }

            boolean jumpDown = isJumpKeyPhysicallyDown();
            wasSneakDown = sneakStillHeld;
            wasSprinting = player.m_20142_();
            if (jumpDown && !jumpKeyHeld) {
                jumpKeyHeld = true;
                interruptByJump(player);
                return;
            }
            jumpKeyHeld = jumpDown;
            // Counts ticks since the slide started, for the animation thresholds in
            // maintainSlideAnimation.
            slideAnimationTicks++;
            maintainSlideAnimation(player);
            // A spent slide on flat ground ends. At an edge it gets 0.08 speed back so the player
            // keeps going over the drop.
            if (slideSpeed <= 0.01D && player.m_20096_() && !hasDropAhead(player)) {
                endSlide(player);
            }
            if (slideSpeed <= 0.01D && player.m_20096_() && hasDropAhead(player)) {
                slideSpeed = 0.08D;
            }
            suppressAttackInput();
            return;
        }

        // Before a slide, sneak is read from the input flag that onMovementInput clears during a
        // slide; a start needs a rising edge.
        boolean sneakDown = minecraft.f_91080_ == null && player.f_108618_.f_108573_;
        boolean sneakPressed = sneakDown && !wasSneakDown;
        // Sprint counts if the player sprints now, sprinted last tick, or has a velocity m_165924_
        // of at least 0.238, so a sprint that just dropped still qualifies.
        boolean sprintTracked = player.m_20142_() || wasSprinting
                || player.m_20184_().m_165924_() >= 0.23800000000000002D;

        wasSneakDown = sneakDown;
        wasSprinting = player.m_20142_();
        jumpKeyHeld = isJumpKeyPhysicallyDown();

        // Start needs a new sneak press, tracked sprint, no cooldown left and every canStart
        // condition met.
        if (!sneakPressed || !sprintTracked || cooldownTicks > 0 || !canStart(player)) {
            return;
        }

        startSlide(player);
    }

    private static boolean canStart(LocalPlayer player) {
        if (RisingDragonClientEvents.isActive() || Auto3ControlLockClientEvents.isLocked()) {
            return false;
        }
        // Only a player holding ModItems.KATANA in the m_21205_ slot can start, and only when
        // neither WallStrike nor ChargeMoveLock blocks it.
        if (!player.m_20096_()
                || player.m_21224_()
                || player.m_150110_().f_35935_
                || player.m_21255_()
                || player.m_20159_()
                || !player.m_21205_().m_150930_(ModItems.KATANA.get())
                || WallStrikeClientEvents.blocksCharge()
                || ChargeMoveLock.isLocked()) {
            return false;
        }
        // The slide animations need an Epic Fight PlayerPatch, so a player without one cannot
        // start.
        return EpicFightCapabilities.getEntityPatch(player, PlayerPatch.class) != null;
    }

    private static void startSlide(LocalPlayer player) {
        Vec3 velocity = player.m_20184_();
        // Direction comes from the flattened velocity; if that is near zero, from the flattened
        // look vector; if that is also near zero, from +Z.
        Vec3 direction = new Vec3(velocity.f_82479_, 0.0D, velocity.f_82481_);
        if (direction.m_82556_() <= 1.0E-4D) {
            Vec3 look = player.m_20154_();
            direction = new Vec3(look.f_82479_, 0.0D, look.f_82481_);
            direction = direction.m_82556_() < 1.0E-4D ? new Vec3(0.0D, 0.0D, 1.0D) : direction.m_82541_();
        } else {
            direction = direction.m_82541_();
        }

        // Example: a velocity measure of 0.35 gives 0.70, while 0.2 is raised to the floor and
        // gives 0.56.
        slideSpeed = Math.max(velocity.m_165924_(), MIN_SPRINT_SPEED) * SLIDE_SPEED_MULTIPLIER;
        baseSlideSpeed = slideSpeed;
        descendedBlocks = 0.0D;
        movedBlocks = 0.0D;
        lastSlideY = player.m_20186_();
        slideDirection = direction;
        sliding = true;
        slideAnimationTicks = 0;
        slideHoldStarted = false;
        // Ends any active charge both locally and on the server, and clears held Epic Fight
        // inputs, before the slide animation plays.
        player.m_6858_(false);
        player.m_20256_(Vec3.f_82478_);
        player.f_19789_ = 0.0F;
        player.f_19864_ = true;
        ChargeMoveLock.end();
        WallStrikeNetwork.sendChargeKeyState(false);
        PlayerPatch<?> patch = EpicFightCapabilities.getEntityPatch(player, PlayerPatch.class);
        if (patch != null && patch.isHoldingAny()) {
            patch.resetHolding();
        }

        updateModelYaw(player);
        if (patch != null) {
            patch.playAnimationInstantly(ModAnimations.KATANA_SLIDE);
        }
        // Sends only the X and Z of the direction, as floats.
        WallStrikeNetwork.sendSlide((float) direction.f_82479_, (float) direction.f_82481_);
        RalneDorMod.LOGGER.info("[ralnedor] slide started speed={} dir=({}, {}) pos={}",
                slideSpeed, direction.f_82479_, direction.f_82481_, player.m_20182_());
    }

    private static boolean isJumpKeyPhysicallyDown() {
        Minecraft minecraft = Minecraft.m_91087_();
        // Reports not held while f_91080_ is set or the window is missing or unfocused, so keys
        // pressed in menus or other windows are ignored.
        if (minecraft.f_91080_ != null || minecraft.m_91268_() == null) {
            return false;
        }
        long handle = minecraft.m_91268_().m_85439_();
        if (handle == 0L || GLFW.glfwGetWindowAttrib(handle, GLFW.GLFW_FOCUSED) != GLFW.GLFW_TRUE) {
            return false;
        }
        KeyMapping jumpMapping = minecraft.f_91066_.f_92089_;
        InputConstants.Key key = jumpMapping.getKey();
        int code = key.m_84873_();
        // A mouse binding is read from GLFW's mouse button state and a keyboard binding from its
        // key state; either can also count as held through the mapping's m_90857_.
        if (key.m_84868_() == InputConstants.Type.MOUSE) {
            return jumpMapping.m_90857_()
                    || GLFW.glfwGetMouseButton(handle, code) == GLFW.GLFW_PRESS;
        }
        if (jumpMapping.m_90857_()
                || GLFW.glfwGetKey(handle, code) == GLFW.GLFW_PRESS) {
            return true;
        }

        // On Windows, fall back to the OS key state for virtual-key codes
        if (Platform.get() == Platform.WINDOWS
                && code > 0 && code < 256) {
            // GetAsyncKeyState sets its high bit while the key is down.
            return (User32.GetAsyncKeyState(code) & 0x8000) != 0;
        }
        return false;
    }

    private static void applySlideMovement(LocalPlayer player) {
        // The direction follows the camera yaw on every update, so the player steers the slide by
        // looking around.
        updateSlideDirectionFromCamera(player);
        applySlopeBoost(player);
        double speed = Math.max(0.0D, slideSpeed);
        Vec3 movement = slideDirection.m_82490_(speed);
        boolean cliffAhead = hasDropAhead(player);

        // At an edge while on the ground, the player is moved 0.65 forward and 0.12 down before
        // the usual velocity is set, so the slide leaves the edge instead of stopping on it.
        if (cliffAhead && player.m_20096_()) {
            double preLeap = 0.65D;
            player.m_6478_(MoverType.SELF, new Vec3(slideDirection.f_82479_ * preLeap, 0.0D, slideDirection.f_82481_ * preLeap));
            player.m_6478_(MoverType.SELF, new Vec3(0.0D, -0.12D, 0.0D));
            player.m_6853_(false);
            player.f_19812_ = true;
            player.f_19864_ = true;
            player.m_20334_(0.0D, -0.12D, 0.0D);
            player.f_19789_ = 0.0F;
            updateModelYaw(player);
            slideSpeed = Math.max(0.0D, slideSpeed - SLIDE_DECELERATION);
            return;
        }
        player.m_6858_(false);
        // Horizontal velocity is the direction times the current speed; vertical velocity comes
        // from slideVerticalVelocity.
        player.m_20334_(movement.f_82479_, slideVerticalVelocity(player), movement.f_82481_);
        if (cliffAhead) {
            player.f_19812_ = true;
        }
        player.f_19789_ = 0.0F;
        player.f_19864_ = true;
        updateModelYaw(player);
        slideSpeed = Math.max(0.0D, slideSpeed - SLIDE_DECELERATION);
    }

    private static void updateSlideDirectionFromCamera(LocalPlayer player) {
        double radians = Math.toRadians(player.m_146908_());
        // Yaw 0 gives (0, 0, 1) and yaw 90 gives (-1, 0, 0); updateModelYaw reverses this with
        // atan2.
        slideDirection = new Vec3(-Math.sin(radians), 0.0D, Math.cos(radians)).m_82541_();
    }

    private static double slideVerticalVelocity(LocalPlayer player) {
        double vertical = player.m_20184_().f_82480_;
        // Probes 0.75 ahead along the slide and 0.1 below the feet; if that block's shape is
        // empty, vertical velocity is held to at most -0.12 so the player drops.
        BlockPos below = BlockPos.m_274561_(
                player.m_20185_() + slideDirection.f_82479_ * 0.75D,
                player.m_20186_() - 0.1D,
                player.m_20189_() + slideDirection.f_82481_ * 0.75D);
        BlockState state = player.m_9236_().m_8055_(below);
        if (state.m_60812_(player.m_9236_(), below).m_83281_()) {
            player.f_19812_ = true;
            return Math.min(vertical, -0.12D);
        }
        return vertical;
    }

    private static boolean hasDropAhead(LocalPlayer player) {
        // Same probe point and test as slideVerticalVelocity, but without changing any velocity.
        BlockPos below = BlockPos.m_274561_(
                player.m_20185_() + slideDirection.f_82479_ * 0.75D,
                player.m_20186_() - 0.1D,
                player.m_20189_() + slideDirection.f_82481_ * 0.75D);
        BlockState state = player.m_9236_().m_8055_(below);
        return state.m_60812_(player.m_9236_(), below).m_83281_();
    }

    private static void applySlopeBoost(LocalPlayer player) {
        // lastSlideY is updated before the early returns, so each drop is measured from the
        // previous update only.
        double drop = lastSlideY - player.m_20186_();
        lastSlideY = player.m_20186_();
        if (drop <= 0.02D) {
            return;
        }

        if (groundDepthBelow(player) > MAX_STEP_DEPTH) {
            return;
        }

        descendedBlocks += drop;
        movedBlocks += slideSpeed;

        // Example: base 0.56, 1.0 descended over 2.0 moved gives ratio 0.5 and target 0.56 * 1.35
        // = 0.756; a speed of 0.5 then rises to 0.564.
        double slopeRatio = descendedBlocks / Math.max(0.25D, movedBlocks);
        double target = baseSlideSpeed * Math.min(MAX_SLOPE_MULTIPLIER, 1.0D + slopeRatio * SLOPE_BOOST_SCALE);
        if (slideSpeed >= target) {
            return;
        }

        // Moves a quarter of the gap toward the target, capped at 0.56 * 3 = 1.68 for that
        // example.
        slideSpeed = Math.min(baseSlideSpeed * MAX_SLOPE_MULTIPLIER,
                slideSpeed + (target - slideSpeed) * SLOPE_ACCELERATION);
    }

    private static double groundDepthBelow(LocalPlayer player) {
        // Takes 11 samples from 0 to 5 blocks down, 0.5 apart, and returns the first depth whose
        // block shape is not empty; MAX_VALUE means nothing was found.
        for (double depth = 0.0D; depth <= CLIFF_SCAN_DEPTH; depth += 0.5D) {
            BlockPos pos = BlockPos.m_274561_(player.m_20185_(), player.m_20186_() - depth - 0.05D, player.m_20189_());
            BlockState state = player.m_9236_().m_8055_(pos);
            if (!state.m_60812_(player.m_9236_(), pos).m_83281_()) {
                return depth;
            }
        }
        return Double.MAX_VALUE;
    }

    private static void interruptByJump(LocalPlayer player) {
        if (player == null || !sliding) {
            return;
        }

        sliding = false;
        slideSpeed = 0.0D;
        slideDirection = Vec3.f_82478_;
        slideAnimationTicks = 0;
        slideHoldStarted = false;
        cooldownTicks = END_COOLDOWN_TICKS;

        Vec3 velocity = player.m_20184_();
        // Keeps horizontal velocity and raises vertical velocity to at least 0.42.
        player.m_20334_(velocity.f_82479_, Math.max(velocity.f_82480_, JUMP_SPEED), velocity.f_82481_);
        player.f_19812_ = true;
        player.f_19789_ = 0.0F;
        player.f_19864_ = true;
        PlayerPatch<?> patch = EpicFightCapabilities.getEntityPatch(player, PlayerPatch.class);
        if (patch != null) {
            patch.stopPlaying(ModAnimations.KATANA_SLIDE);
            patch.stopPlaying(ModAnimations.KATANA_SLIDE_HOLD);
            patch.updateMotion(true);
        }

        // Sends a general cancel and then a jump cancel, and starts the airborne attack block.
        WallStrikeNetwork.sendSlideCancel();
        airAttackBlockTicks = AIR_ATTACK_BLOCK_TICKS;
        WallStrikeNetwork.sendSlideJumpCancel();
        RalneDorMod.LOGGER.info("[ralnedor] slide interrupted by jump");
    }

    /**
     * Unlike a jump, releasing sneak zeroes all velocity, so the player stops where the slide was.
     */
    private static void interruptByRelease(LocalPlayer player) {
        sliding = false;
        slideSpeed = 0.0D;
        slideDirection = Vec3.f_82478_;
        slideAnimationTicks = 0;
        cooldownTicks = END_COOLDOWN_TICKS;
        player.m_6858_(false);
        player.m_20256_(Vec3.f_82478_);
        player.f_19864_ = true;
        PlayerPatch<?> patch = EpicFightCapabilities.getEntityPatch(player, PlayerPatch.class);
        if (patch != null) {
            patch.stopPlaying(ModAnimations.KATANA_SLIDE);
            patch.stopPlaying(ModAnimations.KATANA_SLIDE_HOLD);
            patch.updateMotion(true);
        }
        WallStrikeNetwork.sendSlideCancel();
        RalneDorMod.LOGGER.info("[ralnedor] slide interrupted by sneak release");
    }

    private static void playSlideAnimation(LocalPlayer player) {
        PlayerPatch<?> patch = EpicFightCapabilities.getEntityPatch(player, PlayerPatch.class);
        if (patch == null) {
            return;
        }
        // Resumes the base layer before playing, so the animation is not left paused.
        patch.getClientAnimator().baseLayer.resume();
        patch.playAnimationInstantly(ModAnimations.KATANA_SLIDE);
    }

    private static void maintainSlideAnimation(LocalPlayer player) {
        PlayerPatch<?> patch = EpicFightCapabilities.getEntityPatch(player, PlayerPatch.class);
        if (patch == null || patch.getClientAnimator() == null) {
            return;
        }

        // Once holding, replays KATANA_SLIDE_HOLD whenever it stops.
        if (slideHoldStarted) {
            if (!isPlayingAnimation(patch, ModAnimations.KATANA_SLIDE_HOLD)) {
                playSlideHoldAnimation(player);
            }
            return;
        }

        AnimationPlayer slidePlayer = patch.getClientAnimator().getPlayerFor(ModAnimations.KATANA_SLIDE);
        boolean slidePlaying = slidePlayer != null
                && ModAnimations.KATANA_SLIDE.equals(slidePlayer.getRealAnimation());
        // Keeps KATANA_SLIDE until its elapsed time reaches 0.55 or the slide reaches 9 ticks,
        // whichever comes first.
        if (slidePlaying && slidePlayer.getElapsedTime() < SLIDE_HOLD_POSE_TIME && slideAnimationTicks < SLIDE_HOLD_LATEST_TICK) {
            return;
        }

        // A KATANA_SLIDE that stopped within 3 ticks is replayed; after that the slide switches to
        // the hold animation.
        if (!slidePlaying && slideAnimationTicks <= SLIDE_HOLD_RESTART_TICK) {
            playSlideAnimation(player);
            return;
        }

        slideHoldStarted = true;
        playSlideHoldAnimation(player);
    }

    private static boolean isPlayingAnimation(PlayerPatch<?> patch, AssetAccessor<? extends DynamicAnimation> animation) {
        AnimationPlayer player = patch.getClientAnimator().getPlayerFor(animation);
        return player != null && animation.equals(player.getRealAnimation());
    }

    private static void playSlideHoldAnimation(LocalPlayer player) {
        PlayerPatch<?> patch = EpicFightCapabilities.getEntityPatch(player, PlayerPatch.class);
        if (patch == null) {
            return;
        }
        patch.getClientAnimator().baseLayer.resume();
        patch.playAnimationInstantly(ModAnimations.KATANA_SLIDE_HOLD);
    }

    private static void updateModelYaw(LocalPlayer player) {
        PlayerPatch<?> patch = EpicFightCapabilities.getEntityPatch(player, PlayerPatch.class);
        if (patch == null) {
            return;
        }
        // Turns slideDirection back into a yaw in degrees, so the model faces along the slide.
        float yaw = (float) Math.toDegrees(Math.atan2(-slideDirection.f_82479_, slideDirection.f_82481_));
        patch.setModelYRot(yaw, true);
    }

    /**
     * A slide that runs out of speed ends here; unlike the interrupt methods, it sends no network
     * message and does not call updateMotion.
     */
    private static void endSlide(LocalPlayer player) {
        sliding = false;
        slideSpeed = 0.0D;
        slideDirection = Vec3.f_82478_;
        cooldownTicks = END_COOLDOWN_TICKS;
        player.m_6858_(false);
        player.m_20256_(Vec3.f_82478_);
        player.f_19864_ = true;
        slideAnimationTicks = 0;
        slideHoldStarted = false;
        PlayerPatch<?> patch = EpicFightCapabilities.getEntityPatch(player, PlayerPatch.class);
        if (patch != null) {
            patch.stopPlaying(ModAnimations.KATANA_SLIDE);
            patch.stopPlaying(ModAnimations.KATANA_SLIDE_HOLD);
        }
        RalneDorMod.LOGGER.info("[ralnedor] slide ended pos={}", player.m_20182_());
    }

    private static void suppressAttackInput() {
        // Releases keys held by Epic Fight's control engine and forces the f_92096_ mapping to
        // unpressed.
        ClientEngine.getInstance().controlEngine.releaseAllServedKeys();
        ControlEngine.makeUnpressed(Minecraft.m_91087_().f_91066_.f_92096_);
    }

    /**
     * Stops the slide and clears airAttackBlockTicks, without setting a cooldown or changing
     * velocity.
     */
    public static void stopForRisingDragon() {
        LocalPlayer player = Minecraft.m_91087_().f_91074_;
        sliding = false;
        slideSpeed = 0.0D;
        slideDirection = Vec3.f_82478_;
        slideAnimationTicks = 0;
        slideHoldStarted = false;
        airAttackBlockTicks = 0;
        if (player != null) {
            PlayerPatch<?> patch = EpicFightCapabilities.getEntityPatch(player, PlayerPatch.class);
            if (patch != null) {
                patch.stopPlaying(ModAnimations.KATANA_SLIDE);
                patch.stopPlaying(ModAnimations.KATANA_SLIDE_HOLD);
            }
        }
    }

    /**
     * Returns every field to its initial state, including the cooldown and the slope tracking.
     */
    private static void reset() {
        wasSneakDown = false;
        wasSprinting = false;
        jumpKeyHeld = false;
        sliding = false;
        slideDirection = Vec3.f_82478_;
        slideSpeed = 0.0D;
        cooldownTicks = 0;
        slideAnimationTicks = 0;
        slideHoldStarted = false;
        baseSlideSpeed = 0.0D;
        descendedBlocks = 0.0D;
        movedBlocks = 0.0D;
        lastSlideY = 0.0D;
        airAttackBlockTicks = 0;
    }
}
