/*
 * Keeps the Iai charge's movement lock and its short slide burst as static client state. A charge
 * calls begin or beginForced once, applySlide on each movement-input update, and end when charging
 * stops. isSliding and getSlideYaw let other code dust the ground and face the model along the
 * slide.
 */
package com.ralnedor.naraka.client;

import net.minecraft.client.player.Input;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

public final class ChargeMoveLock {
    private static boolean locked;
    private static Vec3 direction;
    private static double remaining;
    private static float slideYaw;

    private ChargeMoveLock() {
    }

    public static boolean isLocked() {
        return locked;
    }

    public static boolean isSliding() {
        return locked && direction != null && remaining > 0.0;
    }

    public static float getSlideYaw() {
        return slideYaw;
    }

    /**
     * Only the first call after end has any effect. The lock is set even when no slide is
     * recorded, so a charge without sprint and input holds the player still while isSliding stays
     * false.
     */
    public static void begin(LocalPlayer player, Input input) {
        if (locked) {
            return;
        }
        locked = true;
        direction = null;
        remaining = 0.0;
        if (!player.m_20142_()) {
            return;
        }
        float forward = input.f_108567_;
        float left = input.f_108566_;
        if (Math.abs(forward) < 0.01f && Math.abs(left) < 0.01f) {
            return;
        }
        // Builds a world direction from forward (-sin yaw, cos yaw) and left (cos yaw, sin yaw).
        // At yaw 0, pure forward input gives (0, 0, 1) and pure left input gives (1, 0, 0).
        double yawRad = Math.toRadians(player.m_146908_());
        double forwardX = -Math.sin(yawRad);
        double forwardZ = Math.cos(yawRad);
        double leftX = Math.cos(yawRad);
        double leftZ = Math.sin(yawRad);
        Vec3 dir = new Vec3(forwardX * forward + leftX * left, 0.0, forwardZ * forward + leftZ * left);
        if (dir.m_82556_() > 1.0e-4) {
            direction = dir.m_82541_();
            remaining = 4.0;
        }
    }

    /**
     * Unlike begin, it ignores an existing lock and replaces any slide in progress. A horizontal
     * direction too short to normalise falls back to the player's facing.
     */
    public static void beginForced(LocalPlayer player, Vec3 forcedDirection) {
        locked = true;
        remaining = 0.0;
        Vec3 dir = new Vec3(forcedDirection.f_82479_, 0.0, forcedDirection.f_82481_);
        if (dir.m_82556_() <= 1.0e-4) {
            fallbackDirection(player);
            return;
        }
        direction = dir.m_82541_();
        // atan2(-x, z) inverts the forward formula, so (0, 0, 1) gives yaw 0 and (-1, 0, 0) gives
        // 90.
        slideYaw = (float) Math.toDegrees(Math.atan2(-direction.f_82479_, direction.f_82481_));
        remaining = 4.0;
    }

    private static void fallbackDirection(LocalPlayer player) {
        double yawRad = Math.toRadians(player.m_146908_());
        direction = new Vec3(-Math.sin(yawRad), 0.0, Math.cos(yawRad));
        slideYaw = player.m_146908_();
        remaining = 4.0;
    }

    public static void applySlide(LocalPlayer player) {
        if (!locked || direction == null || remaining <= 0.0) {
            return;
        }
        slideYaw = (float) Math.toDegrees(Math.atan2(-direction.f_82479_, direction.f_82481_));
        // Speed eases from 0.42 toward 0.25 as the 4.0 budget is spent. The first call uses 0.42
        // and leaves 3.58; the next has t ≈ 0.105 and speed ≈ 0.402. At 0.02 or less the slide is
        // cleared but the lock stays.
        double t = 1.0 - Math.max(0.0, remaining / 4.0);
        double speed = 0.42 - t * (0.42 - 0.25);
        double upward = stepUpHeight(player, direction);
        player.m_20334_(direction.f_82479_ * speed, upward, direction.f_82481_ * speed);
        player.f_19864_ = true;
        player.f_19789_ = 0.0f;
        remaining -= speed;
        if (remaining <= 0.02) {
            direction = null;
            remaining = 0.0;
        }
    }

    /**
     * Gives 0.45 to climb a one-block step when the block 0.6 ahead at foot height passes the
     * state checks and the block above it is open. Otherwise it keeps the current vertical
     * velocity.
     */
    private static double stepUpHeight(LocalPlayer player, Vec3 direction) {
        if (player.m_20096_()) {
            BlockPos ahead = BlockPos.m_274561_(player.m_20185_() + direction.f_82479_ * 0.6, player.m_20186_() + 0.1, player.m_20189_() + direction.f_82481_ * 0.6);
            BlockState state = player.m_9236_().m_8055_(ahead);
            if (!state.m_60795_() && state.m_60804_(player.m_9236_(), ahead)) {
                BlockPos above = ahead.m_7494_();
                if (player.m_9236_().m_8055_(above).m_60795_()) {
                    return 0.45;
                }
            }
        }
        return player.m_20184_().f_82480_;
    }

    public static void end() {
        locked = false;
        direction = null;
        remaining = 0.0;
    }
}
