package com.ralnedor.naraka.client;

import com.ralnedor.naraka.ModAnimations;
import com.ralnedor.naraka.combat.AutoAttackEvents;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;

/**
 * Client-side handling of the katana attack clips.
 *
 * While one of the attack clips plays, its step motion is applied along the
 * horizontal direction locked at the start of the chain, the clip can be
 * interrupted from its interrupt frame on, and the katana is marked sheathed
 * once the clip reaches its sheath start frame.
 */
@Mod.EventBusSubscriber(modid = "ralnedor", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public final class AutoAttackClientEvents {

    private AutoAttackClientEvents() {}

    /** Clip-local time of the previous tick, to detect a clip restart. */
    private static float lastElapsed = -1;
    /** Set once the katana was marked sheathed for the current clip. */
    private static boolean sheathedForClip;
    /** The attack clip seen last tick — a change means a fresh clip. */
    private static AssetAccessor<? extends StaticAnimation> lastAnimation;

    /** Horizontal direction locked at the moment the player began attacking. */
    private static Vec3 lockedStepDirection;
    /** Consecutive ticks without one of OUR attack clips playing. */
    private static int noStepTicks;
    /**
     * Last client tick on which a newly started clip still counts as a
     * follow-up to the sliding charge.
     */
    private static int postSlideWindowUntil = -1;
    /** True only for the follow-up started from that post-charge window. */
    private static boolean postSlideFollowUp;
    /** How long the steer lock survives frameless gaps inside the chain. */
    private static final int DIRECTION_GRACE_TICKS = 8;
    /**
     * Grace window after the charge clip's own length, in ticks, during which a newly started clip
     * counts as a post-charge follow-up.
     */
    private static final int POST_SLIDE_WINDOW_TICKS = 6;

    /** First clip frame from which input may interrupt the attack, or -1 if it cannot be interrupted. */
    public static int interruptFrameFor(AssetAccessor<? extends StaticAnimation> current) {
        // Fetched before the null check, so the frame table is read on every call, even for a null
        // clip.
        var frames = AutoAttackEvents.interruptFrames();
        if (current == null) return -1;
        if (current.equals(ModAnimations.KATANA_AUTO1)) {
            // A wall-strike opening and a post-charge follow-up both use frame 21 in place of the
            // first table entry.
            if (WallStrikeClientEvents.isStrikeAuto1()) return AutoAttackEvents.WALL_STRIKE_AUTO1_INTERRUPT_FRAME;
            if (postSlideFollowUp) return AutoAttackEvents.POST_SLIDE_INTERRUPT_FRAME;
            return frames[0];
        }
        if (current.equals(ModAnimations.KATANA_AIR_ATTACK)) {
            return frames[0];
        }
        if (current.equals(ModAnimations.KATANA_AUTO2)) {
            return frames[1];
        }
        if (current.equals(ModAnimations.KATANA_AUTO3)) {
            return frames[2];
        }
        if (current.equals(ModAnimations.KATANA_DASH)) {
            // The dash is interruptible from frame 21 as a post-charge follow-up, and otherwise
            // only from frame 35.
            return postSlideFollowUp ? AutoAttackEvents.POST_SLIDE_INTERRUPT_FRAME : AutoAttackEvents.DASH_INTERRUPT_FRAME;
        }
        if (current.equals(ModAnimations.IAI_SLASH)
                || current.equals(ModAnimations.IAI_SLASH_STATIC)
                || current.equals(ModAnimations.IAI_SLASH_DASH)) {
            return AutoAttackEvents.CHARGE_INTERRUPT_FRAME;
        }
        return -1;
    }

    /** Forget the tracked clip state. */
    private static void reset() {
        // Also called when the player is absent or dead, so a respawn never inherits a locked
        // direction or a pending post-charge window.
        lastElapsed = -1;
        sheathedForClip = false;
        lastAnimation = null;
        lockedStepDirection = null;
        noStepTicks = 0;
        postSlideWindowUntil = -1;
        postSlideFollowUp = false;
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // Runs once per client tick, after the tick's own updates, so the animator state read
        // below is that tick's final one.
        if (event.phase != TickEvent.Phase.END) return;
        var mc = Minecraft.m_91087_();
        var player = mc.f_91074_;
        if (player == null || player.m_21224_()) {
            reset();
            return;
        }

        PlayerPatch<?> patch = EpicFightCapabilities.getEntityPatch(player, PlayerPatch.class);
        if (patch == null) {
            reset();
            return;
        }

        AssetAccessor<? extends StaticAnimation> current =
                patch.getAnimator().getPlayerFor(null).getRealAnimation();
        // Runs before the step check, because the charge clip has no steps and would otherwise
        // return early without recording its window.
        rememberSlidingCharge(player, current);

        var steps = AutoAttackEvents.stepsFor(current);
        if (steps == null) {
            // Tolerate a short gap between the clips of a combo so the steer
            // lock set by the first swing survives into the follow-up.
            if (++noStepTicks > DIRECTION_GRACE_TICKS) lockedStepDirection = null;
            lastElapsed = -1;
            sheathedForClip = false;
            lastAnimation = null;
            postSlideFollowUp = false;
            return;
        }
        noStepTicks = 0;

        // Lock the step direction at the start of a chain.
        if (lockedStepDirection == null) {
            lockedStepDirection = AutoAttackEvents.horizontalLook(player);
        }

        float elapsed = patch.getAnimator().getPlayerFor(null).getElapsedTime();
        // Same clip but with time running backwards means it restarted, which counts as a fresh
        // clip.
        if (!current.equals(lastAnimation) || elapsed < lastElapsed) {
            sheathedForClip = false; // a fresh clip has not sheathed yet
            // Evaluated only once, when the clip starts, so a window that expires partway through
            // the clip does not cancel the follow-up.
            postSlideFollowUp = postSlideWindowUntil >= player.f_19797_;
            // The window is used up by the first clip it sees, so only one follow-up can take it.
            postSlideWindowUntil = -1;
        }
        lastAnimation = current;
        lastElapsed = elapsed;
        // Seconds to 30 fps clip frames: 0.7 s elapsed gives frame 21.
        int frame = Math.round(elapsed * AutoAttackEvents.FRAMES_PER_SECOND);

        int interruptFrame = interruptFrameFor(current);
        if (interruptFrame >= 0 && frame >= interruptFrame
                && ActionInterruptInput.interrupted(player)) {
            // Dropping the lock on interrupt means the next attack locks a new direction instead
            // of reusing the old one.
            lockedStepDirection = null;
            noStepTicks = 0;
            AutoAttackEvents.clearDashCoast(player.m_20148_());
            WallStrikeClientEvents.onStrikeAuto1Interrupted();
            patch.stopPlaying(current);
            ModelYawLock.unlock();
            return;
        }

        // Steps are skipped during a slide so the two movements never add together.
        if (!KatanaSlideClientEvents.isSliding()) {
            AutoAttackEvents.applySteps(player, frame, steps, lockedStepDirection);
        }
        if (current.equals(ModAnimations.KATANA_DASH)) {
            AutoAttackEvents.applyDashCoast(player, frame, lockedStepDirection);
        } else if (postSlideFollowUp && current.equals(ModAnimations.KATANA_AUTO1)) {
            AutoAttackEvents.applyPostSlideCoast(
                    player, frame, steps, lockedStepDirection);
        }

        // Mark the katana sheathed once the clip reaches its sheath start frame.
        if (!sheathedForClip && frame >= sheathFrameFor(current)) {
            sheathedForClip = true;
            KatanaDrawState.setSheathed(player, current);
        }

    }

    private static void rememberSlidingCharge(LocalPlayer player, AssetAccessor<? extends StaticAnimation> current) {
        if (current == null || !current.equals(ModAnimations.IAI_SLASH)) return;
        // The clip length is converted to 20-per-second game ticks: a 1.5 s clip gives 30 ticks,
        // and the window runs to now + 30 + 6.
        int clipTicks = Math.round(ModAnimations.IAI_SLASH.get().getTotalTime() * 20f);
        // This is refreshed on every tick the charge plays, so the window always counts from the
        // last tick of the charge.
        postSlideWindowUntil = player.f_19797_
                + clipTicks + POST_SLIDE_WINDOW_TICKS;
    }

    /** First frame of the clip on which this attack's sheath window starts. */
    private static int sheathFrameFor(AssetAccessor<? extends StaticAnimation> current) {
        // The sentinel means no frame is ever reached.
        if (current == null) return Integer.MAX_VALUE;
        var frames = AutoAttackEvents.SHEATH_START_FRAMES;
        if (current.equals(ModAnimations.KATANA_AUTO1)) {
            return frames[0];
        }
        if (current.equals(ModAnimations.KATANA_AIR_ATTACK)) {
            return frames[0];
        }
        if (current.equals(ModAnimations.KATANA_AUTO2)) {
            return frames[1];
        }
        if (current.equals(ModAnimations.KATANA_AUTO3)) {
            return frames[2];
        }
        return Integer.MAX_VALUE;
    }

}
