/*
 * Runs a short client-side recovery window for the local player. begin arms a 20-step countdown in
 * static fields and applies a first velocity and animator reset. Each tick call steps that
 * countdown at most once per new f_19797_ value and, while the player is not m_20096_, clamps
 * vertical speed. A player change, a missing player or any stop condition clears the window.
 */
package com.ralnedor.naraka.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.phys.Vec3;

import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;

public final class WallStrikeRecoveryCompat {
    private static final int RECOVERY_TICKS = 20;
    private static final double MIN_FALL_SPEED = -0.08D;
    private static final double MAX_JUMP_SPEED = 0.42D;

    private static LocalPlayer trackedPlayer;
    private static int recoveryTicks;
    private static int lastTick = Integer.MIN_VALUE;

    private WallStrikeRecoveryCompat() {
    }

    public static void begin(LocalPlayer player) {
        if (player == null) {
            reset();
            return;
        }

        trackedPlayer = player;
        recoveryTicks = RECOVERY_TICKS;
        // Stamping the current counter makes a tick call in the same game tick return early, so
        // the 20 decrements start on the next tick value.
        lastTick = player.f_19797_;

        player.m_20242_(false);
        player.f_19864_ = true;

        if (!player.m_20096_()) {
            // Starting in the air drops all horizontal speed and sets the minimum fall rate.
            player.m_20334_(0.0D, MIN_FALL_SPEED, 0.0D);
        }

        PlayerPatch<?> patch = EpicFightCapabilities.getEntityPatch(player, PlayerPatch.class);
        if (patch != null) {
            patch.getClientAnimator().baseLayer.resume();
            patch.getClientAnimator().resetMotion(true);
            patch.setAirborneState(false);
            patch.updateEntityState();
            patch.updateMotion(true);
        }
    }

    public static void tick() {
        LocalPlayer player = Minecraft.m_91087_().f_91074_;
        if (player == null) {
            reset();
            return;
        }

        // A different player object discards any countdown armed for the previous one.
        if (player != trackedPlayer) {
            trackedPlayer = player;
            recoveryTicks = 0;
        }

        // Only advance once per game tick
        if (player.f_19797_ == lastTick) {
            return;
        }
        lastTick = player.f_19797_;

        // Any of these ends the window for good: the countdown is zeroed, not paused.
        if (recoveryTicks <= 0
                || player.m_21224_()
                || player.m_5833_()
                || player.m_150110_().f_35935_
                || RisingDragonClientEvents.isActive()) {
            recoveryTicks = 0;
            return;
        }

        recoveryTicks--;
        player.m_20242_(false);
        player.f_19864_ = true;

        if (!player.m_20096_()) {
            // Cap upward speed and make slow descents fall at least at the minimum rate
            Vec3 delta = player.m_20184_();
            double y = delta.f_82480_;
            // For example, y=0.6 becomes 0.42 and y=-0.03 becomes -0.08, while y=-0.5 and y=0.2
            // stay unchanged.
            if (y > MAX_JUMP_SPEED) {
                y = MAX_JUMP_SPEED;
            } else if (y < 0.0D && y > MIN_FALL_SPEED) {
                y = MIN_FALL_SPEED;
            }

            if (y != delta.f_82480_) {
                player.m_20334_(delta.f_82479_, y, delta.f_82481_);
            }
        }
    }

    private static void reset() {
        trackedPlayer = null;
        recoveryTicks = 0;
        lastTick = Integer.MIN_VALUE;
    }
}
