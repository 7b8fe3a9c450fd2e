/*
 * Runs a client-side wall mechanic for a player holding the katana in Epic Fight battle mode:
 * asking the server to start a climb, moving along the wall, hanging in a ready state, charging an
 * attack while hanging and then flying along the look direction as a strike. All state is kept in
 * static fields shared by the event handlers. onClientTick is the per-tick driver and picks, in
 * order of priority, strike flight, climbing, a new climb attempt, or the hanging and charging
 * loop. Requests go to the server through WallStrikeNetwork, and setState and setReady let other
 * code push climb and ready state in. Logout, death, a replaced player object and flight being
 * switched off all go through releaseWallMovementState, while strikes finish in endStrike.
 */
package com.ralnedor.naraka.client;

import com.ralnedor.naraka.ModAnimations;
import com.ralnedor.naraka.ModItems;
import com.ralnedor.naraka.RalneDorMod;
import com.ralnedor.naraka.combat.WallCombatEvents;
import com.ralnedor.naraka.network.WallStrikeNetwork;

import java.util.Locale;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.Options;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.MovementInputUpdateEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.client.ClientEngine;
import yesman.epicfight.client.input.EpicFightKeyMappings;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;

@Mod.EventBusSubscriber(modid = "ralnedor", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public final class WallStrikeClientEvents {
    /**
     * Climb speeds are in blocks per client tick and are applied directly through m_6034_ and
     * m_6478_ in tickClimbing, not through velocity.
     */
    private static final double CLIMB_UP_SPEED = 0.15D;
    private static final double CLIMB_DOWN_SPEED = 0.15D;
    private static final double CLIMB_SIDE_SPEED = 0.12D;
    /**
     * Per-tick push along the wall direction that keeps the player pressed against the wall while
     * climbing.
     */
    private static final double CLIMB_STICK_SPEED = 0.05D;
    /**
     * Number of hanging ticks before ready is dropped. It only counts down in the hanging branch
     * of onClientTick and is reset to this value by setState and stopClimbForStrike.
     */
    private static final int READY_TIMEOUT_TICKS = 200;
    /**
     * Used for both climbRequestCooldown and climbPendingTicks after a climb request, so a new
     * request and the cancelling of attack clicks both last 6 ticks.
     */
    private static final int CLIMB_REQUEST_COOLDOWN = 6;
    private static final int DEBUG_INTERVAL_TICKS = 20;

    /**
     * Number of consecutive ticks the attack key must stay released before
     * ignoreAttackUntilRelease clears. With 2, the counter goes 2 to 1 to 0 over two released
     * ticks.
     */
    private static final int POST_STRIKE_IGNORE_TICKS = 2;

    // Charge timing.
    private static final int MAX_STRIKE_CHARGE = 64;
    /**
     * A clamped charge of 45 or more gets the longer 8-tick flight. Anything lower gets the 4-tick
     * flight.
     */
    private static final int CHARGED_THRESHOLD_TICKS = 45;
    /**
     * Math.round(64 * 0.7f) gives round(44.8) = 45, so the charge sound in strikeChargeFx plays on
     * charge tick 45.
     */
    private static final int CHARGE_GLOW_START = Math.round(MAX_STRIKE_CHARGE * 0.7f);
    /**
     * Extra ticks past MAX_STRIKE_CHARGE before the watchdog in onClientTick forces a strike, so
     * the watchdog fires when wallChargeTicks exceeds 124.
     */
    private static final int CHARGE_STUCK_GRACE_TICKS = 60;

    /**
     * Strike distance is interpolated linearly between these bounds by the clamped charge in
     * beginStrike.
     */
    private static final double MIN_STRIKE_DISTANCE = 7.0D;
    private static final double MAX_STRIKE_DISTANCE = 14.0D;
    private static final int FLIGHT_TICKS_INSTANT = 4;
    private static final int FLIGHT_TICKS_CHARGED = 8;
    /**
     * After the flight ticks, the remaining strike velocity is multiplied by this factor each tick
     * until its length drops below INERTIA_STOP_SPEED.
     */
    private static final double INERTIA_DECAY = 0.82D;
    private static final double INERTIA_STOP_SPEED = 0.04D;

    private static boolean ready;
    private static boolean climbing;
    /**
     * Horizontal wall direction received in setState. tickClimbing uses it as the wall normal, the
     * push direction and the basis for sideways steps, and resumeClimb sends it back to the
     * server.
     */
    private static float climbDirX;
    private static float climbDirZ;
    private static int climbAnimIndex = 0;
    /**
     * Yaw the model is held to while on the wall. It is only replaced when setState gets a
     * non-zero direction, so a zero direction keeps the previous facing.
     */
    private static float wallYaw;
    private static float strikeYaw;
    /**
     * Block column and top height of the wall being climbed. tickClimbing refreshes them each tick
     * from detectClimbWall and snaps the player to the column centre at the top.
     */
    private static int climbWallX;
    private static double climbTopY;
    private static int climbWallZ;
    private static int readyTimeout;
    /**
     * Ensures each climb sends only one climb-stop message. It is reset when setState starts a
     * climb or resumeClimb re-requests one.
     */
    private static boolean climbStopSent;
    private static boolean charging;
    /**
     * chargeTicks counts only ticks with attack held and sets the strike power. wallChargeTicks
     * counts every charging tick and feeds the watchdog.
     */
    private static int chargeTicks;
    private static int wallChargeTicks;
    private static int climbRequestCooldown;
    /**
     * Counts down after a climb request. While it is positive, onInteraction keeps cancelling
     * attack clicks even though climbing has not yet been set.
     */
    private static int climbPendingTicks;
    private static boolean striking;
    /**
     * strikeStep is the per-tick movement during the flight ticks, and strikeDir is the normalised
     * launch direction that is reused for the charge slide.
     */
    private static Vec3 strikeStep = Vec3.f_82478_;
    private static Vec3 strikeDir = Vec3.f_82478_;
    private static int strikeTicks;
    /**
     * Starts equal to strikeStep and is only used once strikeTicks reaches zero, where it decays
     * each tick in tickStrike.
     */
    private static Vec3 inertiaVelocity = Vec3.f_82478_;
    private static int debugCooldown;
    private static int climbTickCounter;
    /**
     * True from beginStrike until the follow-up ends. While it is set, WallCombatEvents holds a
     * strike follow-up mark for the player.
     */
    private static boolean strikeAuto1;
    /** While set, attack input is flushed until the attack key has been released for a few ticks. */
    private static boolean ignoreAttackUntilRelease;
    private static boolean wasStriking;
    private static int ignoreAttackTicks;
    /**
     * Last LocalPlayer instance seen by onClientTick. A different instance means the player object
     * was replaced, and the wall state is released.
     */
    private static LocalPlayer trackedPlayer;
    /**
     * Value of m_150110_().f_35935_ on the previous tick, used to detect a true-to-false change
     * for the same player.
     */
    private static boolean flightWasEnabled;

    private WallStrikeClientEvents() {
    }

    @SubscribeEvent
    public static void onClientLoggingOut(ClientPlayerNetworkEvent.LoggingOut event) {
        // Passing no player only resets the fields, so nothing is sent to the server and no player
        // flags are touched during logout.
        releaseWallMovementState(null, false, false);
        trackedPlayer = null;
        flightWasEnabled = false;
    }

    /**
     * True while the player is climbing, hanging (ready) or striking.
     */
    private static boolean hasActiveMovementState() {
        return climbing || ready || striking;
    }

    /**
     * Captures the climb and strike flags before clearing them, so the correct stop or cancel
     * messages are sent. The server is only notified when both a player and notifyServer are
     * given. m_20242_(false) runs only if some state was held or the caller forces it. Every
     * charge, strike, timer and input-ignore field is then cleared, whatever the player argument
     * was.
     */
    private static void releaseWallMovementState(LocalPlayer player, boolean notifyServer, boolean forceNoGravityRelease) {
        boolean hadClimbState = climbing || ready;
        boolean hadStrikeState = striking;

        if (player != null) {
            if (notifyServer) {
                if (hadClimbState) {
                    WallStrikeNetwork.sendClimbStop(false);
                }

                if (hadStrikeState) {
                    WallStrikeNetwork.sendStrikeCancel();
                }

                WallCombatEvents.clearStrikeFollowUp(player);
            }

            if (forceNoGravityRelease || hadClimbState || hadStrikeState) {
                player.m_20242_(false);
                player.f_19864_ = true;
            }
        }

        ready = false;
        climbing = false;
        charging = false;
        chargeTicks = 0;
        wallChargeTicks = 0;
        readyTimeout = 0;
        climbPendingTicks = 0;
        climbRequestCooldown = 0;
        striking = false;
        strikeTicks = 0;
        inertiaVelocity = Vec3.f_82478_;
        strikeAuto1 = false;
        wasStriking = false;
        ignoreAttackUntilRelease = false;
        ignoreAttackTicks = 0;
        WallCameraState.chargingOnWall = false;
    }

    /**
     * Reports whether the strike follow-up flag is still set.
     */
    public static boolean isStrikeAuto1() {
        return strikeAuto1;
    }

    /**
     * Charging only counts while hanging. A leftover charging flag is ignored once ready is false.
     */
    public static boolean isWallCharging() {
        return ready && charging;
    }

    /**
     * Does nothing if the charge clip is already the current real animation, so calling it every
     * tick does not restart the clip. Otherwise it resumes the paused base layer first, because
     * the hanging state in setState may have paused it.
     */
    private static void ensureWallChargeAnimation(LocalPlayer player) {
        PlayerPatch<?> patch = EpicFightCapabilities.getEntityPatch(player, PlayerPatch.class);

        if (patch == null) {
            return;
        }

        var current = patch.getAnimator().getPlayerFor(null).getRealAnimation();

        if (ModAnimations.WALL_STRIKE_CHARGE.equals(current)) {
            return;
        }

        patch.getClientAnimator().baseLayer.resume();
        patch.playAnimationInstantly(ModAnimations.WALL_STRIKE_CHARGE);
    }

    /**
     * Clears the follow-up even when no strike is in flight. With no player it only drops the
     * strike flags, and with a player it goes through the full endStrike cleanup.
     */
    public static void onStrikeAuto1Interrupted() {
        strikeAuto1 = false;
        WallCombatEvents.clearStrikeFollowUp(Minecraft.m_91087_().f_91074_);

        if (!striking) {
            return;
        }

        LocalPlayer player = Minecraft.m_91087_().f_91074_;

        if (player == null) {
            striking = false;
            strikeTicks = 0;
            return;
        }

        endStrike(player);
    }

    /**
     * Setting ready to true leaves any charge in progress untouched. Only clearing it resets the
     * charge.
     */
    public static void setReady(boolean value) {
        ready = value;

        if (!ready) {
            charging = false;
            chargeTicks = 0;
        }
    }

    public static boolean isClimbing() {
        return climbing;
    }

    /**
     * Same condition as isOnWall: climbing or hanging, but not striking.
     */
    public static boolean blocksCharge() {
        return climbing || ready;
    }

    public static boolean isOnWall() {
        return climbing || ready;
    }

    /**
     * Sets the wall state in one call and then applies its effects to the local player if one
     * exists. Starting a climb resets the stop flag, the tick counter and the animation index to 0
     * (the upward clip). Hanging pauses the base animation layer unless a charge is running.
     * Leaving both states during a strike keeps the strike's m_20242_ state, so a late update
     * cannot interrupt the flight.
     */
    public static void setState(boolean readyState, boolean climbingState, float directionX, float directionZ,
                                int wallX, double topY, int wallZ) {
        ready = readyState;
        climbing = climbingState;
        climbDirX = directionX;
        climbDirZ = directionZ;
        // A direction of (0, 1) gives yawFromDirection = 0 degrees, and (1, 0) gives -90 degrees.
        if (Math.abs(directionX) > 0.0001F || Math.abs(directionZ) > 0.0001F) {
            wallYaw = yawFromDirection(directionX, directionZ);
        }
        climbWallX = wallX;
        climbTopY = topY;
        climbWallZ = wallZ;
        // Ready always restarts the full 200-tick hanging timeout.
        readyTimeout = readyState ? READY_TIMEOUT_TICKS : 0;

        if (climbingState) {
            climbStopSent = false;
            climbTickCounter = 0;
            climbAnimIndex = 0;
        }

        if (!ready) {
            charging = false;
            chargeTicks = 0;
        }

        LocalPlayer player = Minecraft.m_91087_().f_91074_;
        RalneDorMod.LOGGER.info("[ralnedor] client state ready={} climbing={} topY={}",
                readyState, climbingState, fmt(topY));

        if (player == null) {
            return;
        }

        PlayerPatch<?> patch = EpicFightCapabilities.getEntityPatch(player, PlayerPatch.class);

        if (climbingState) {
            player.m_20242_(true);

            if (patch != null) {
                patch.getClientAnimator().baseLayer.resume();
                patch.playAnimationInClientSide(ModAnimations.wallClimbAnimation(climbAnimIndex), 0.1F);
            }
        } else if (readyState) {
            player.m_20242_(true);

            if (patch != null) {
                if (charging) {
                    patch.getClientAnimator().baseLayer.resume();
                } else {
                    patch.getClientAnimator().baseLayer.pause();
                }
            }
        } else if (!striking) {
            player.m_20242_(false);

            if (patch != null) {
                patch.getClientAnimator().baseLayer.resume();
            }
        }
    }

    @SubscribeEvent
    public static void onMovementInput(MovementInputUpdateEvent event) {
        // Only climbing and hanging take over movement input. A strike moves the player itself in
        // tickStrike and is not filtered here.
        if ((!climbing && !ready) || !(event.getEntity() instanceof LocalPlayer player)) {
            return;
        }

        player.m_20242_(true);
        player.m_20256_(Vec3.f_82478_);
        player.f_19789_ = 0.0F;
        player.f_19864_ = true;
        // Zeroes the two input values that climbInputDirection reads as forward and strafe, so
        // normal walking cannot move the player off the wall. Climb movement is applied directly
        // in tickClimbing.
        event.getInput().f_108567_ = 0.0F;
        event.getInput().f_108566_ = 0.0F;
    }

    @SubscribeEvent
    public static void onInteraction(InputEvent.InteractionKeyMappingTriggered event) {
        // Attack clicks pass through untouched unless the player is on the wall, striking or
        // waiting for a climb reply.
        if (!climbing && !ready && !striking && climbPendingTicks <= 0) {
            return;
        }

        if (!isAttackKey(event.getKeyMapping())) {
            return;
        }

        // Cancelling the interaction and the swing keeps a normal attack from firing from the
        // wall.
        event.setSwingHand(false);
        event.setCanceled(true);

        // A click while hanging starts a charge immediately, without waiting for the tick loop to
        // see the key held.
        if (ready && !striking && !charging) {
            charging = true;
            chargeTicks = 0;
            wallChargeTicks = 0;
            LocalPlayer player = Minecraft.m_91087_().f_91074_;

            if (player != null) {
                ensureWallChargeAnimation(player);
            }
        }
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // Called before the phase filter, so it runs in both the START and END phases.
        WallStrikeRecoveryCompat.tick();
        if (event.phase != TickEvent.Phase.END) {
            return;
        }

        LocalPlayer player = Minecraft.m_91087_().f_91074_;

        // With no player (for example after leaving a world), all state is reset without messages
        // and tracking starts over.
        if (player == null) {
            releaseWallMovementState(null, false, false);
            trackedPlayer = null;
            flightWasEnabled = false;
            return;
        }

        boolean playerChanged = trackedPlayer != player;
        // Computed before flightWasEnabled is updated, so a change from enabled to disabled is
        // seen on exactly one tick and only for the same player instance.
        boolean flightReleased = !playerChanged && flightWasEnabled && !player.m_150110_().f_35935_;

        if (playerChanged) {
            // A replaced player object inherits no wall state. m_20242_(false) is forced on the
            // new object only if some state was active.
            releaseWallMovementState(player, false, hasActiveMovementState());
            trackedPlayer = player;
        }

        flightWasEnabled = player.m_150110_().f_35935_;

        // The death check comes before the flight check, so a dead player is released without
        // sending stop or cancel messages.
        if (player.m_21224_()) {
            releaseWallMovementState(player, false, true);
            return;
        }

        // Turning flight off mid-climb or mid-strike notifies the server and releases the player.
        if (flightReleased) {
            releaseWallMovementState(player, true, true);
            return;
        }
        wasStriking = striking;

        // Drops a leftover follow-up flag once the patch is no longer playing KATANA_AUTO1, for
        // example after that clip is replaced by another.
        if (strikeAuto1 && !striking) {
            PlayerPatch<?> currentPatch = EpicFightCapabilities.getEntityPatch(player, PlayerPatch.class);

            if (currentPatch == null
                    || !ModAnimations.KATANA_AUTO1.equals(currentPatch.getAnimator().getPlayerFor(null).getRealAnimation())) {
                strikeAuto1 = false;
                WallCombatEvents.clearStrikeFollowUp(player);
            }
        }

        // While the charge key is held the counter stays at 2 and input is not flushed. Otherwise
        // input is flushed each tick and the flag clears only after two consecutive ticks with
        // attack released.
        if (ignoreAttackUntilRelease) {
            if (ModKeyMappings.CHARGE.m_90857_()) {
                ignoreAttackTicks = POST_STRIKE_IGNORE_TICKS;
            } else {
                flushAttackInput(player);

                if (isAttackDown()) {
                    ignoreAttackTicks = POST_STRIKE_IGNORE_TICKS;
                } else if (--ignoreAttackTicks <= 0) {
                    ignoreAttackUntilRelease = false;
                }
            }
        }

        // Published every tick for WallCameraState, so it follows changes made anywhere in this
        // class within one tick.
        WallCameraState.chargingOnWall = ready && charging;

        if (climbing || ready || striking) {
            lockWallFacing(player);
        }

        if (climbRequestCooldown > 0) {
            climbRequestCooldown--;
        }

        if (climbPendingTicks > 0) {
            climbPendingTicks--;
        }

        if (debugCooldown > 0) {
            debugCooldown--;
        }

        if (climbing || ready || striking) {
            suppressAttacks(player);
        }

        if (ready && charging) {
            ensureWallChargeAnimation(player);
        }

        // Checked before tickStrike so the strike can turn into a slide on the same tick, and the
        // early return skips the remaining dispatch.
        if (striking && ModKeyMappings.CHARGE.m_90857_()) {
            onStrikeAuto1Interrupted();

            // Pressing charge mid-strike turns it into a charge slide along the horizontal strike direction.

            Vec3 slideDirection = new Vec3(strikeDir.f_82479_, 0.0D, strikeDir.f_82481_);

            // A nearly vertical strike has a horizontal length under 0.01, so the slide falls back
            // to the horizontal look direction.
            if (slideDirection.m_82556_() < 1.0E-4D) {
                slideDirection = horizontalLook(player);
            }

            ClientChargeEvents.queueWallStrikeSlide(player, slideDirection);
            ChargeKeyHandler.startSlideChargeFromWall(player);
            return;
        }

        if (striking) {
            tickStrike(player);
            return;
        }

        if (climbing) {
            tickClimbing(player);
            return;
        }

        // Neither climbing nor hanging: any stale charge is dropped and the tick is spent looking
        // for a new climb.
        if (!ready) {
            charging = false;
            chargeTicks = 0;
            tryStartClimb(player);
            return;
        }

        player.m_20242_(true);
        player.m_20256_(Vec3.f_82478_);
        player.f_19789_ = 0.0F;

        // Hanging ran out of time: the player leaves the wall locally without a climb-stop
        // message.
        if (--readyTimeout <= 0) {
            ready = false;
            charging = false;
            chargeTicks = 0;
            player.m_20242_(false);
            return;
        }

        // While hanging on the wall: press the attack key to charge in place,
        // or press a movement key to climb instead.
        boolean attackDown = isAttackDown();

        if (!charging) {
            if (!attackDown) {
                // Movement keys only resume the climb once the 6-tick request cooldown has passed,
                // so holding a key sends at most one request per 6 ticks.
                if (anyClimbKeyDown() && climbRequestCooldown == 0) {
                    resumeClimb(player);
                    return;
                }

                // sneaking drops off the wall.
                if (Minecraft.m_91087_().f_91066_.f_92090_.m_90857_()) {
                    WallStrikeNetwork.sendClimbStop(false);
                    ready = false;
                    player.m_20242_(false);
                    return;
                }

                return;
            }

            // The charge starts on the first tick attack is seen held, and counting begins on the
            // next tick.
            charging = true;
            chargeTicks = 0;
            wallChargeTicks = 0;

            ensureWallChargeAnimation(player);
            return;
        }

        wallChargeTicks++;

        // The watchdog counts every charging tick. Once wallChargeTicks reaches 125 it launches a
        // full-power strike.
        if (wallChargeTicks > MAX_STRIKE_CHARGE + CHARGE_STUCK_GRACE_TICKS) {
            RalneDorMod.LOGGER.info("[ralnedor] wall charge watchdog fired after {} ticks", wallChargeTicks);
            beginStrike(player, MAX_STRIKE_CHARGE);
            charging = false;
            chargeTicks = 0;
            wallChargeTicks = 0;
            return;
        }

        // Holding attack builds the charge up to a cap of 64, where the strike fires by itself.
        // Releasing fires at once with the ticks gathered so far; for example, a release after 20
        // ticks gives a 4-tick flight of 9.19 blocks.
        if (attackDown) {
            chargeTicks++;
            strikeChargeFx(player, chargeTicks);

            if (chargeTicks >= MAX_STRIKE_CHARGE) {
                beginStrike(player, chargeTicks);
                charging = false;
                chargeTicks = 0;
            }
        } else {
            beginStrike(player, chargeTicks);
            charging = false;
            chargeTicks = 0;
        }
    }

    /**
     * Called every tick while on the wall or striking. It clears queued attack input, then
     * replaces any katana attack clip that started anyway with the climb or charge clip.
     */
    private static void suppressAttacks(LocalPlayer player) {
        PlayerPatch<?> patch = EpicFightCapabilities.getEntityPatch(player, PlayerPatch.class);

        if (patch == null) {
            return;
        }

        flushAttackInput(player);

        // The strike itself plays KATANA_AUTO1, which isAttackClip lists, so during a strike input
        // is only flushed and the clip is left alone.
        if (striking) {
            return;
        }

        var current = patch.getAnimator().getPlayerFor(null).getRealAnimation();

        if (!isAttackClip(current)) {
            return;
        }

        if (climbing) {
            patch.playAnimationInstantly(ModAnimations.wallClimbAnimation(climbAnimIndex));
        } else {
            ensureWallChargeAnimation(player);
        }
    }

    private static boolean isAttackClip(AssetAccessor<? extends StaticAnimation> current) {
        if (current == null) {
            return false;
        }

        return current.equals(ModAnimations.KATANA_AIR)
                || current.equals(ModAnimations.KATANA_AUTO1)
                || current.equals(ModAnimations.KATANA_AUTO2)
                || current.equals(ModAnimations.KATANA_AUTO3)
                || current.equals(ModAnimations.KATANA_DASH)
                || current.equals(ModAnimations.IAI_SLASH)
                || current.equals(ModAnimations.IAI_SLASH_STATIC)
                || current.equals(ModAnimations.IAI_SLASH_DASH);
    }

    /**
     * A chain of guards, each of which logs a reason through the rate-limited debug method. When
     * all guards pass, a climb request is sent. climbing is only set later through setState, and
     * climbPendingTicks covers the wait.
     */
    private static void tryStartClimb(LocalPlayer player) {
        if (climbRequestCooldown != 0) {
            return;
        }

        // Needs the f_92089_ mapping held together with forward input above 0.1, so strafing or
        // backing into a wall does not start a climb.
        if (!Minecraft.m_91087_().f_91066_.f_92089_.m_90857_() || player.f_108618_.f_108567_ <= 0.1F) {
            return;
        }

        if (!player.m_21205_().m_150930_(ModItems.KATANA.get())) {
            debug("climb skipped: katana not held");
            return;
        }

        if (player.m_20096_()) {
            debug("climb skipped: on ground");
            return;
        }

        if (player.m_6147_()) {
            debug("climb skipped: on climbable");
            return;
        }

        PlayerPatch<?> patch = EpicFightCapabilities.getEntityPatch(player, PlayerPatch.class);

        if (patch == null) {
            debug("climb skipped: no epic fight patch");
            return;
        }

        if (!patch.isEpicFightMode()) {
            debug("climb skipped: not in battle mode");
            return;
        }

        Vec3 direction = climbInputDirection(player);

        if (!WallCombatEvents.canStartClimb(player, patch)) {
            debug("climb skipped: no wall in front dir=(" + fmt(direction.f_82479_) + ", " + fmt(direction.f_82481_)
                    + ") feetY=" + Mth.m_14107_(player.m_20186_()) + " pos=" + player.m_20182_());
            return;
        }

        // The direction is the normalised input direction, or the horizontal look when there is no
        // input.
        WallStrikeNetwork.sendClimb((float) direction.f_82479_, (float) direction.f_82481_);
        climbRequestCooldown = CLIMB_REQUEST_COOLDOWN;
        climbPendingTicks = CLIMB_REQUEST_COOLDOWN;
        climbTickCounter = 0;
        RalneDorMod.LOGGER.info("[ralnedor] climb request sent dir=({}, {}) pos={}",
                fmt(direction.f_82479_), fmt(direction.f_82481_), player.m_20182_());
    }

    /**
     * One climbing tick: vertical and sideways steps from the movement keys, a push toward the
     * wall, a refresh of the wall data, the choice of animation, and then the exits for attack,
     * ground, top and idle, in that order.
     */
    private static void tickClimbing(LocalPlayer player) {
        player.m_20242_(true);
        player.m_20256_(Vec3.f_82478_);
        player.f_19789_ = 0.0F;

        boolean pressUp = Minecraft.m_91087_().f_91066_.f_92085_.m_90857_();
        boolean pressDown = Minecraft.m_91087_().f_91066_.f_92087_.m_90857_();
        boolean pressLeft = Minecraft.m_91087_().f_91066_.f_92086_.m_90857_();
        boolean pressRight = Minecraft.m_91087_().f_91066_.f_92088_.m_90857_();

        PlayerPatch<?> climbPatch = EpicFightCapabilities.getEntityPatch(player, PlayerPatch.class);

        // Leaving battle mode ends the climb. A missing patch does not.
        if (climbPatch != null && !climbPatch.isEpicFightMode()) {
            if (!climbStopSent) {
                WallStrikeNetwork.sendClimbStop(false);
                climbStopSent = true;
            }

            climbing = false;
            ready = false;
            player.m_20242_(false);
            return;
        }

        // Up and down held together cancel out to 0, so the player stays at the same height.
        double vertical = (pressUp ? CLIMB_UP_SPEED : 0.0D) - (pressDown ? CLIMB_DOWN_SPEED : 0.0D);

        if (vertical != 0.0D) {
            player.m_6034_(player.m_20185_(), player.m_20186_() + vertical, player.m_20189_());
        }

        int side = (pressLeft ? 1 : 0) - (pressRight ? 1 : 0);

        if (side != 0) {
            Vec3 wallNormal = new Vec3(climbDirX, 0.0D, climbDirZ);

            // Perpendicular to the wall direction. With direction (0, 0, 1), left (side = 1) gives
            // a step of (0.12, 0, 0). The step is only taken if hasClimbWallAt still finds wall at
            // the target, so the player cannot slide past the wall's edge.
            Vec3 sideStep = new Vec3(climbDirZ, 0.0D, -climbDirX).m_82490_(side * CLIMB_SIDE_SPEED);
            Vec3 target = player.m_20182_().m_82549_(sideStep);

            if (WallCombatEvents.hasClimbWallAt(player.m_9236_(), target.f_82479_, target.f_82480_, target.f_82481_, wallNormal)) {
                player.m_6478_(MoverType.SELF, sideStep);
            }
        }

        player.m_6478_(MoverType.SELF, new Vec3(climbDirX * CLIMB_STICK_SPEED, 0.0D, climbDirZ * CLIMB_STICK_SPEED));
        player.f_19789_ = 0.0F;
        player.f_19864_ = true;

        double[] wallNow = WallCombatEvents.detectClimbWall(player.m_9236_(), player.m_20185_(), player.m_20186_(),
                player.m_20189_(), new Vec3(climbDirX, 0.0D, climbDirZ));

        // If detection fails this tick, the previous wall column and top height are kept.
        if (wallNow != null) {
            climbWallX = (int) Math.floor(wallNow[0]);
            climbWallZ = (int) Math.floor(wallNow[1]);
            climbTopY = wallNow[2];
        }

        if (++climbTickCounter % DEBUG_INTERVAL_TICKS == 0) {
            RalneDorMod.LOGGER.info("[ralnedor] climbing dir={} y={} target={} pos={}",
                    climbAnimIndex, fmt(player.m_20186_()), fmt(climbTopY), player.m_20182_());
        }

        // Priority is up, then down, left, right, and the clip is kept when no key is held. A
        // change is played locally and also sent to the server.
        int desired = pressUp ? 0 : pressDown ? 1 : pressLeft ? 2 : pressRight ? 3 : climbAnimIndex;

        if (desired != climbAnimIndex) {
            climbAnimIndex = desired;
            playClimbAnimation(player, climbAnimIndex);
            WallStrikeNetwork.sendClimbAnimation(climbAnimIndex);
        } else if (climbTickCounter == 4 && !isPlayingClimbAnimation(climbPatch, climbAnimIndex)) {
            playClimbAnimation(player, climbAnimIndex);
        }

        // Attack is checked before the ground and top exits, so pressing attack always switches
        // into a charge, even at the top or bottom of the wall.
        if (isAttackDown()) {
            stopClimbForStrike(player);
            return;
        }

        // Climbing down ends once there is solid ground just below the feet.

        if (pressDown && hasGroundBelow(player)) {
            if (!climbStopSent) {
                WallStrikeNetwork.sendClimbStop(false);
                climbStopSent = true;
            }

            climbing = false;
            ready = false;
            player.m_20242_(false);
            player.m_20256_(Vec3.f_82478_);
            player.f_19864_ = true;
            RalneDorMod.LOGGER.info("[ralnedor] climb finished on ground, pos={}", player.m_20182_());
            return;
        }

        // A 0.02 tolerance lets the player reach the top even if the 0.15 steps overshoot or fall
        // just short. The player is then placed on the centre of the wall's top block column.
        if (pressUp && player.m_20186_() >= climbTopY - 0.02D) {
            player.m_6034_(climbWallX + 0.5D, climbTopY, climbWallZ + 0.5D);
            player.m_20256_(Vec3.f_82478_);
            player.f_19864_ = true;

            if (!climbStopSent) {
                WallStrikeNetwork.sendClimbStop(false);
                climbStopSent = true;
            }

            climbing = false;
            ready = false;
            player.m_20242_(false);
            RalneDorMod.LOGGER.info("[ralnedor] climb finished on top, pos={}", player.m_20182_());
            return;
        }

        boolean keepClimbing = pressUp || pressDown || pressLeft || pressRight;

        // Releasing every key sends one climb-stop (true), but climbing stays true here, so
        // pressing a key again continues the climb without a new request.
        if (!keepClimbing && !climbStopSent) {
            WallStrikeNetwork.sendClimbStop(true);
            climbStopSent = true;
        }
    }

    private static void playClimbAnimation(LocalPlayer player, int index) {
        PlayerPatch<?> patch = EpicFightCapabilities.getEntityPatch(player, PlayerPatch.class);

        if (patch == null) {
            return;
        }

        patch.getClientAnimator().baseLayer.resume();
        patch.playAnimationInClientSide(ModAnimations.wallClimbAnimation(index), 0.1F);
    }

    /**
     * False when the patch is missing, which lets tickClimbing try to play the clip again.
     */
    private static boolean isPlayingClimbAnimation(PlayerPatch<?> patch, int index) {
        return patch != null
                && ModAnimations.wallClimbAnimation(index).equals(
                patch.getAnimator().getPlayerFor(null).getRealAnimation());
    }

    private static boolean hasGroundBelow(LocalPlayer player) {
        // Tests one block position 0.1 below the player's centre, not the whole footprint.
        BlockPos below = BlockPos.m_274561_(player.m_20185_(), player.m_20186_() - 0.1D, player.m_20189_());
        return !player.m_9236_().m_8055_(below).m_60812_(player.m_9236_(), below).m_83281_();
    }

    /**
     * Switches from climbing straight to hanging with a charge running, with a fresh 200-tick
     * timeout, so the next tick goes through the charge branch of onClientTick.
     */
    private static void stopClimbForStrike(LocalPlayer player) {
        if (!climbStopSent) {
            WallStrikeNetwork.sendClimbStop(true);
            climbStopSent = true;
        }

        climbing = false;
        ready = true;
        readyTimeout = READY_TIMEOUT_TICKS;
        charging = true;
        chargeTicks = 0;
        wallChargeTicks = 0;

        ensureWallChargeAnimation(player);
    }

    /**
     * Asks the server to climb again using the stored wall direction and starts the climb locally
     * without waiting for setState. The upward clip plays first.
     */
    private static void resumeClimb(LocalPlayer player) {
        WallStrikeNetwork.sendClimb(climbDirX, climbDirZ);
        climbRequestCooldown = CLIMB_REQUEST_COOLDOWN;
        climbing = true;
        ready = false;
        charging = false;
        chargeTicks = 0;
        climbStopSent = false;
        climbTickCounter = 0;
        climbAnimIndex = 0;
        player.m_20242_(true);

        PlayerPatch<?> patch = EpicFightCapabilities.getEntityPatch(player, PlayerPatch.class);

        if (patch != null) {
            patch.getClientAnimator().baseLayer.resume();
            patch.playAnimationInClientSide(ModAnimations.wallClimbAnimation(climbAnimIndex), 0.1F);
        }
    }

    private static boolean anyClimbKeyDown() {
        Options options = Minecraft.m_91087_().f_91066_;

        return options.f_92085_.m_90857_() || options.f_92087_.m_90857_()
                || options.f_92086_.m_90857_() || options.f_92088_.m_90857_();
    }

    /**
     * The strike sends the raw charge but uses the clamped value locally. For example, charge 32
     * gives a 4-tick flight over 7 + 7 × 0.5 = 10.5 blocks, or 2.625 per tick. Charge 64 or more
     * gives 8 ticks over 14 blocks, or 1.75 per tick. Callers must clear charging and chargeTicks
     * themselves.
     */
    private static void beginStrike(LocalPlayer player, int charge) {
        Vec3 look = player.m_20154_();
        WallStrikeNetwork.sendStrike(charge, (float) look.f_82479_, (float) look.f_82480_, (float) look.f_82481_);
        // The strike is sent first: the server ends the climb itself when the strike starts, so
        // this stop only ends a climb the server refused to strike from.
        WallStrikeNetwork.sendClimbStop(false);

        int clamped = Mth.m_14045_(charge, 0, MAX_STRIKE_CHARGE);
        boolean charged = clamped >= CHARGED_THRESHOLD_TICKS;
        int ticks = charged ? FLIGHT_TICKS_CHARGED : FLIGHT_TICKS_INSTANT;
        double distance = MIN_STRIKE_DISTANCE + (MAX_STRIKE_DISTANCE - MIN_STRIKE_DISTANCE) * (clamped / (double) MAX_STRIKE_CHARGE);
        // A zero look vector falls back to (0, 0, 1), so normalize is never applied to a zero
        // vector.
        Vec3 direction = look.m_82556_() < 1.0E-4D ? new Vec3(0.0D, 0.0D, 1.0D) : look.m_82541_();

        strikeYaw = yawFromDirection(direction.f_82479_, direction.f_82481_);
        strikeStep = direction.m_82490_(distance / ticks);
        strikeDir = direction;
        inertiaVelocity = strikeStep;

        strikeTicks = ticks;
        striking = true;
        ready = false;
        strikeAuto1 = true;

        WallCombatEvents.markStrikeFollowUp(player, 140);

        player.m_20242_(true);
        player.f_19789_ = 0.0F;
        player.m_20256_(Vec3.f_82478_);

        PlayerPatch<?> patch = EpicFightCapabilities.getEntityPatch(player, PlayerPatch.class);

        if (patch != null) {
            patch.getClientAnimator().baseLayer.resume();
            patch.playAnimationInClientSide(ModAnimations.KATANA_AUTO1, 0.05F);
            ModelYawLock.lockToYaw(player, patch, strikeYaw);
            ActionInterruptInput.beginAction(player);
        }

        RalneDorMod.LOGGER.info("[ralnedor] wall strike sent charge={} dist={} ticks={}", clamped, fmt(distance), ticks);
    }

    /**
     * Moves by strikeStep for the flight ticks, then by the decaying inertia. For example, a 2.625
     * step decays by 0.82 per tick and drops below 0.04 after 22 inertia ticks. Movement goes
     * through m_6478_, so collisions can shorten a step.
     */
    private static void tickStrike(LocalPlayer player) {
        player.m_20242_(true);
        player.m_20256_(Vec3.f_82478_);
        player.f_19789_ = 0.0F;

        boolean inertia = false;
        Vec3 step;

        if (strikeTicks > 0) {
            step = strikeStep;
            strikeTicks--;
        } else if (inertiaVelocity.m_82556_() >= INERTIA_STOP_SPEED * INERTIA_STOP_SPEED) {
            step = inertiaVelocity;
            inertia = true;
        } else {
            endStrike(player);
            return;
        }

        Vec3 before = player.m_20182_();
        player.m_6478_(MoverType.SELF, step);

        Vec3 moved = player.m_20182_().m_82546_(before);
        player.f_19864_ = true;

        if (inertia) {
            inertiaVelocity = inertiaVelocity.m_82490_(INERTIA_DECAY);

            // Inertia also ends on m_20096_ or when the player moved less than half the intended
            // step. A squared ratio of 0.25 is a length ratio of 0.5, so with a 2.625 step any
            // move under 1.3125 blocks ends the strike.
            if (inertiaVelocity.m_82556_() < INERTIA_STOP_SPEED * INERTIA_STOP_SPEED
                    || player.m_20096_()
                    || moved.m_82556_() < step.m_82556_() * 0.25D) {
                endStrike(player);
            }

            return;
        }

        // During the flight ticks a blocked move (under half the step) ends the strike at once
        // instead of pushing into the obstacle.
        if (moved.m_82556_() < step.m_82556_() * 0.25D) {
            strikeTicks = 0;
            endStrike(player);
        }
    }

    /**
     * Resets the strike fields, releases the yaw lock, stops every wall-strike and KATANA_AUTO1
     * clip, updates the patch state, tells the server the strike is cancelled, clears action and
     * attack input and starts the recovery step in WallStrikeRecoveryCompat.
     */
    private static void endStrike(LocalPlayer player) {
        striking = false;
        strikeTicks = 0;
        inertiaVelocity = Vec3.f_82478_;

        strikeAuto1 = false;
        WallCombatEvents.clearStrikeFollowUp(player);

        player.m_20242_(false);
        player.m_20256_(Vec3.f_82478_);

        ModelYawLock.unlock();

        PlayerPatch<?> patch = EpicFightCapabilities.getEntityPatch(player, PlayerPatch.class);

        if (patch != null) {
            patch.stopPlaying(ModAnimations.WALL_STRIKE);
            patch.stopPlaying(ModAnimations.WALL_STRIKE_FAST);
            patch.stopPlaying(ModAnimations.WALL_STRIKE_CHARGE);
            patch.stopPlaying(ModAnimations.KATANA_AUTO1);
            patch.setAirborneState(false);
            patch.updateEntityState();
            patch.updateMotion(true);
        }

        WallStrikeNetwork.sendStrikeCancel();
        ActionInterruptInput.reset();

        flushAttackInput(player);
        WallStrikeNetwork.sendChargeGuardRelease();
        ignoreAttackUntilRelease = isAttackDown() || ModKeyMappings.CHARGE.m_90857_();
        ignoreAttackTicks = ignoreAttackUntilRelease ? POST_STRIKE_IGNORE_TICKS : 0;
        ignoreAttackUntilRelease = false;
        ignoreAttackTicks = 0;
        WallStrikeRecoveryCompat.begin(player);
    }

    /**
     * Releases every key Epic Fight is serving. A held skill is reset only when the charge key is
     * up, so a charge started with that key is not broken.
     */
    private static void flushAttackInput(LocalPlayer player) {
        ClientEngine.getInstance().controlEngine.releaseAllServedKeys();

        PlayerPatch<?> patch = EpicFightCapabilities.getEntityPatch(player, PlayerPatch.class);

        if (patch != null && patch.isHoldingAny() && !ModKeyMappings.CHARGE.m_90857_()) {
            patch.resetHolding();
        }
    }

    /**
     * Turns movement input into a world direction. With yaw 0, forward is (0, 0, 1) and left is
     * (1, 0, 0), so forward 1 with strafe 1 gives (1, 0, 1) normalised to about (0.71, 0, 0.71).
     */
    private static Vec3 climbInputDirection(LocalPlayer player) {
        float forward = player.f_108618_.f_108567_;
        float strafe = player.f_108618_.f_108566_;

        if (Math.abs(forward) < 1.0E-3F && Math.abs(strafe) < 1.0E-3F) {
            return horizontalLook(player);
        }

        double yaw = Math.toRadians(player.m_146908_());

        double forwardX = -Math.sin(yaw);
        double forwardZ = Math.cos(yaw);
        double leftX = Math.cos(yaw);
        double leftZ = Math.sin(yaw);

        return new Vec3(forwardX * forward + leftX * strafe, 0.0D, forwardZ * forward + leftZ * strafe).m_82541_();
    }

    /**
     * Drops the vertical part of the look vector. When looking straight up or down, the horizontal
     * part is under 0.01 long and (0, 0, 1) is used instead.
     */
    private static Vec3 horizontalLook(LocalPlayer player) {
        Vec3 look = player.m_20154_();
        Vec3 horizontal = new Vec3(look.f_82479_, 0.0D, look.f_82481_);
        return horizontal.m_82556_() < 1.0E-4D ? new Vec3(0.0D, 0.0D, 1.0D) : horizontal.m_82541_();
    }

    /**
     * During a strike the model faces the launch direction; otherwise it faces the wall.
     */
    private static void lockWallFacing(LocalPlayer player) {
        PlayerPatch<?> patch = EpicFightCapabilities.getEntityPatch(player, PlayerPatch.class);

        if (patch != null) {
            ModelYawLock.lockToYaw(player, patch, striking ? strikeYaw : wallYaw);
        }
    }

    /**
     * Inverse of the yaw-to-direction mapping in climbInputDirection: atan2(-x, z) returns 0 for
     * (0, 1) and 90 for (-1, 0).
     */
    private static float yawFromDirection(double x, double z) {
        return (float) Math.toDegrees(Math.atan2(-x, z));
    }

    /**
     * Allows at most one message every 20 ticks. Messages that arrive during the cooldown are
     * dropped, not queued.
     */
    private static void debug(String message) {
        if (debugCooldown > 0) {
            return;
        }

        debugCooldown = DEBUG_INTERVAL_TICKS;
        RalneDorMod.LOGGER.info("[ralnedor] {}", message);
    }

    /**
     * Either the vanilla f_92096_ mapping or Epic Fight's attack mapping counts as attack.
     */
    private static boolean isAttackDown() {
        return isDown(Minecraft.m_91087_().f_91066_.f_92096_) || isDown(EpicFightKeyMappings.ATTACK);
    }

    private static boolean isAttackKey(KeyMapping mapping) {
        return mapping == Minecraft.m_91087_().f_91066_.f_92096_ || mapping == EpicFightKeyMappings.ATTACK;
    }

    private static boolean isDown(KeyMapping mapping) {
        return mapping.m_90857_();
    }

    /**
     * Locale.ROOT keeps a dot as the decimal separator in log output whatever the system locale.
     */
    private static String fmt(double value) {
        return String.format(Locale.ROOT, "%.2f", value);
    }

    /**
     * Nothing happens below charge tick 45, and the sound plays only on tick 45 itself, so it is
     * heard once per charge. The centre point is half the player's m_20206_ above its position.
     */
    private static void strikeChargeFx(LocalPlayer player, int ticks) {
        if (ticks < CHARGE_GLOW_START) {
            return;
        }

        Vec3 centre = player.m_20182_().m_82520_(0.0D, player.m_20206_() * 0.5D, 0.0D);

        if (ticks == CHARGE_GLOW_START) {
            ClientLevel level = Minecraft.m_91087_().f_91073_;

            if (level != null) {
                level.m_7785_(centre.f_82479_, centre.f_82480_, centre.f_82481_,
                        SoundEvents.f_11739_, SoundSource.PLAYERS, 0.8F, 1.5F, false);
            }
        }
    }
}
