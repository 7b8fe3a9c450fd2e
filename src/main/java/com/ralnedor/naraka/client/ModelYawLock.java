/*
 * Runs once per client tick at highest priority and decides whether the local player's rotation
 * fields and model yaw are pinned to a stored value. All state lives in static fields shared with
 * the public entry points: setFacingFree, unlock, snapToCamera and lockToYaw change the lock
 * directly, and a lock held by Auto3ControlLockClientEvents overrides the normal checks. On the
 * tick a lock is first taken, the current yaw is captured and ActionInterruptInput.beginAction is
 * called. Later ticks reuse that yaw until the action ends and the grace runs out, or until an
 * allowed interrupt releases the lock and realigns the body.
 */
package com.ralnedor.naraka.client;

import com.ralnedor.naraka.ModAnimations;
import com.ralnedor.naraka.RalneDorMod;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import yesman.epicfight.api.animation.AnimationPlayer;
import yesman.epicfight.api.animation.types.EntityState;
import yesman.epicfight.client.world.capabilites.entitypatch.player.LocalPlayerPatch;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;

/**
   Locks the local player's model and body yaw while an action is in progress.

   An action is any state where living motion isn't updated, or the player is in
   action, attacking, turning-locked or holding. The yaw captured at the start of the
   action is applied every tick; after the action ends the lock lingers for a short
   grace period. Katana attacks stay locked until they finish; other actions may be
   released early through {@link ActionInterruptInput} once their interrupt window opens.
*/
@Mod.EventBusSubscriber(modid = "ralnedor", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public final class ModelYawLock {
    /**
     * Number of extra ticks the lock keeps being applied after the action ends; see the countdown
     * in onClientTick.
     */
    private static final int UNLOCK_GRACE_TICKS = 8;

    private static boolean locked;
    private static float lockedYaw;
    private static int unlockGraceTicks;
    /**
     * Counts down between debug log lines. It starts at zero, so the first tick that reaches the
     * log writes a line.
     */
    private static int debugCooldown;
    private static boolean facingFree;

    private ModelYawLock() {}

    /// Sets or clears the free-facing mode; while set and the falling cloud animation
    /// is playing, no lock is applied.
    public static void setFacingFree(boolean value) {
        facingFree = value;
        if (value) {
            locked = false;
            unlockGraceTicks = 0;
        }
    }

    /// Drops the lock immediately, without a grace period.
    public static void unlock() {
        locked = false;
        unlockGraceTicks = 0;
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // Only the END phase is handled, so the yaw is written once per tick.
        if (event.phase != TickEvent.Phase.END) return;

        LocalPlayer player = Minecraft.m_91087_().f_91074_;
        // With no player, or with m_21224_ true, the lock and interrupt tracking are dropped.
        // unlockGraceTicks is left as it is, but it is reset to UNLOCK_GRACE_TICKS before locked
        // can become true again.
        if (player == null || player.m_21224_()) {
            locked = false;
            ActionInterruptInput.reset();
            return;
        }

        PlayerPatch<?> patch = EpicFightCapabilities.getEntityPatch(player, PlayerPatch.class);
        if (patch == null) {
            locked = false;
            ActionInterruptInput.reset();
            return;
        }

        if (facingFree) {
            // facingFree lasts only while QINGYING_FALLING_CLOUD plays. On the first tick any
            // other animation is current, the flag is cleared and normal evaluation continues in
            // that same tick.
            var playerAnim = patch.getAnimator().getPlayerFor(null);
            var currentAnim = playerAnim.getRealAnimation();
            if (ModAnimations.QINGYING_FALLING_CLOUD.equals(currentAnim)) {
                locked = false;
                unlockGraceTicks = 0;
                return;
            }
            facingFree = false;
        }

        // 外部朝向锁优先，跳过常规评估。
        if (Auto3ControlLockClientEvents.isYawLocked()) {
            // Setting locked and the grace here means that, once the external lock ends, its yaw
            // is kept instead of being recaptured as a new lock, and beginAction is not called for
            // it.
            locked = true;
            lockedYaw = Auto3ControlLockClientEvents.getLockedYaw();
            unlockGraceTicks = UNLOCK_GRACE_TICKS;
            applyLock(player, patch, false);
            return;
        }

        EntityState state = patch.getEntityState();
        boolean shouldLock = !state.updateLivingMotion() || state.inaction() || state.attacking()
                || state.turningLocked() || patch.isHoldingAny();

        if (!shouldLock) {
            // Post-decrement: with a grace of 8, the lock is applied on 8 more non-action ticks
            // (counter 8 down to 1). On the 9th tick the test sees 0, leaves the counter at -1 and
            // unlocks.
            if (locked && unlockGraceTicks-- > 0) {
                applyLock(player, patch, false);
                return;
            }
            locked = false;
            return;
        }
        // Every action tick refills the grace, so the countdown only starts once shouldLock turns
        // false.
        unlockGraceTicks = UNLOCK_GRACE_TICKS;

        // 滑行期间不锁朝向。
        if (ChargeMoveLock.isSliding()) {
            // Clearing locked while sliding means that if the action is still running when sliding
            // ends, the next tick counts as newly locked and captures the yaw again.
            locked = false;
            return;
        }

        // True when the lock is newly taken on this tick. That is the only time the yaw is captured
        // and interrupt tracking begins.
        boolean newlyLocked = !locked;
        if (newlyLocked) {
            locked = true;
            lockedYaw = player.m_146908_();
            ActionInterruptInput.beginAction(player);
        }

        // 刀系招式：一直锁到动作结束，不走中断判断。
        if (isKatanaAttack(patch)) {
            // sendPacket is true only on the tick the lock was newly taken, so setModelYRot is
            // asked to send once per action rather than on every tick.
            applyLock(player, patch, newlyLocked);
            return;
        }

        // Holding anything blocks interruption even when the window is open.
        boolean canInterrupt = !patch.isHoldingAny() && katanaInterruptWindowOpen(patch, state);
        if (canInterrupt && ActionInterruptInput.interrupted(player)) {
            releaseLock(player, patch);
            return;
        }

        applyLock(player, patch, newlyLocked);

        // Post-decrement against a reset value of 20 logs once every 21 ticks that reach this
        // point. In the output, -999 marks a missing LocalPlayerPatch.
        if (debugCooldown-- <= 0) {
            debugCooldown = 20;
            LocalPlayerPatch localPatch = EpicFightCapabilities.getEntityPatch(player, LocalPlayerPatch.class);
            RalneDorMod.LOGGER.info("[ralnedor] yaw lock: updateLiving={} inaction={} attacking={} turningLocked={} holding={} modelYRot={} playerYRot={} bodyRot={} headRot={}",
                    state.updateLivingMotion(),
                    state.inaction(),
                    state.attacking(),
                    state.turningLocked(),
                    patch.isHoldingAny(),
                    localPatch == null ? -999.0f : localPatch.getModelYRot(),
                    player.m_146908_(),
                    player.f_20883_,
                    player.f_20885_);
        }
    }

    /// 把锁定朝向对齐到当前摄像机朝向并立即应用。
    public static void snapToCamera(LocalPlayer player, PlayerPatch<?> patch) {
        // Because locked is already true afterwards, the next onClientTick does not treat the
        // action as newly locked. This yaw is therefore kept instead of being overwritten, and
        // ActionInterruptInput.beginAction is not called.
        lockedYaw = player.m_146908_();
        locked = true;
        unlockGraceTicks = UNLOCK_GRACE_TICKS;
        applyLock(player, patch, false);
    }

    /// 锁到指定朝向并立即应用。
    public static void lockToYaw(LocalPlayer player, PlayerPatch<?> patch, float yaw) {
        // Same as snapToCamera but with a caller-given yaw. The grace refill keeps it applied for
        // up to 8 ticks even if no action follows.
        lockedYaw = yaw;
        locked = true;
        unlockGraceTicks = UNLOCK_GRACE_TICKS;
        applyLock(player, patch, false);
    }

    // 中断招后立刻释放锁，并把身体对齐到当前摄像机朝向；随后下一招再从这个新朝向锁死。
    private static void releaseLock(LocalPlayer player, PlayerPatch<?> patch) {
        locked = false;
        // The grace is zeroed so that no lingering lock reapplies the old yaw on the following
        // ticks.
        unlockGraceTicks = 0;
        float yaw = player.m_146908_();
        player.f_20883_ = yaw;
        player.f_20884_ = yaw;
        player.f_20885_ = yaw;
        player.f_20886_ = yaw;
        patch.disableModelYRot(false);
    }

    /// 当前动画有中断帧时按已播放帧数（30 帧/秒）判断，否则按实体状态判断。
    private static boolean katanaInterruptWindowOpen(PlayerPatch<?> patch, EntityState state) {
        AnimationPlayer animPlayer = patch.getAnimator().getPlayerFor(null);
        var currentAnim = animPlayer.getRealAnimation();
        int frame = AutoAttackClientEvents.interruptFrameFor(currentAnim);
        // A negative frame means the animation has no interrupt frame. Example: 0.4 s elapsed
        // rounds to frame 12, so an interrupt frame of 10 is open and one of 15 is not.
        if (frame >= 0) {
            int current = Math.round(animPlayer.getElapsedTime() * 30.0f);
            return current >= frame;
        }

        // Without a frame, the window is open if any one of these flags allows it, so a state that
        // only frees movement is enough.
        return state.canBasicAttack() || state.canUseSkill() || !state.movementLocked();
    }

    private static boolean isKatanaAttack(PlayerPatch<?> patch) {
        // Plain equality against a fixed list; an animation listed here is exempt from the
        // interrupt path for as long as it plays.
        var currentAnim = patch.getAnimator().getPlayerFor(null).getRealAnimation();
        return currentAnim.equals(ModAnimations.KATANA_AUTO1)
                || currentAnim.equals(ModAnimations.KATANA_AIR_ATTACK)
                || currentAnim.equals(ModAnimations.KATANA_AUTO2)
                || currentAnim.equals(ModAnimations.KATANA_AUTO3)
                || currentAnim.equals(ModAnimations.KATANA_DASH)
                || currentAnim.equals(ModAnimations.KATANA_AIR)
                || currentAnim.equals(ModAnimations.RISING_DRAGON)
                || currentAnim.equals(ModAnimations.SLIDE_RISING_DRAGON)
                || currentAnim.equals(ModAnimations.KATANA_AUTO3_PHASE2)
                || currentAnim.equals(ModAnimations.KATANA_AUTO3_PHASE2_FREE)
                || currentAnim.equals(ModAnimations.QINGYING_FALLING_CLOUD);
    }

    private static void applyLock(LocalPlayer player, PlayerPatch<?> patch, boolean sendPacket) {
        // Writes the one stored yaw into all four rotation fields and into the patch through
        // setModelYRot and setYRotO; releaseLock realigns the same four fields.
        player.f_20883_ = lockedYaw;
        player.f_20884_ = lockedYaw;
        player.f_20885_ = lockedYaw;
        player.f_20886_ = lockedYaw;
        patch.setModelYRot(lockedYaw, sendPacket);
        patch.setYRotO(lockedYaw);
    }
}
