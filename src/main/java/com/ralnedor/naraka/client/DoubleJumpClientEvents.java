/*
 * Runs a client-predicted air jump while the player holds ModItems.KATANA in m_21205_. A fresh
 * jump press, made on the second airborne tick or later, raises vertical speed to
 * DoubleJumpEvents.DOUBLE_JUMP_VELOCITY and tells the server through
 * WallStrikeNetwork.sendDoubleJump. usedInAir allows one use per stretch in the air. It is cleared
 * on the ground, when any liftsRestriction condition holds, or when the katana is not held.
 * wasJumpDown is updated on nearly every path, so a key held across those states is never read as
 * a new press.
 */
package com.ralnedor.naraka.client;

import com.ralnedor.naraka.ModItems;
import com.ralnedor.naraka.combat.DoubleJumpEvents;
import com.ralnedor.naraka.network.WallStrikeNetwork;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "ralnedor", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public final class DoubleJumpClientEvents {
    /**
     * Jump key state from the previous tick, used to tell a new press from a held key.
     */
    private static boolean wasJumpDown;
    private static boolean usedInAir;
    private static int airborneTicks;

    private DoubleJumpClientEvents() {
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) {
            return;
        }

        Minecraft minecraft = Minecraft.m_91087_();
        LocalPlayer player = minecraft.f_91074_;
        if (player == null) {
            wasJumpDown = false;
            usedInAir = false;
            airborneTicks = 0;
            return;
        }

        // While Auto3ControlLockClientEvents reports a lock, only the key state is recorded:
        // usedInAir and airborneTicks stay frozen, and a press held through the lock is not fresh
        // once it ends.
        if (Auto3ControlLockClientEvents.isLocked()) {
            wasJumpDown = player.f_108618_.f_108572_;
            return;
        }

        // The key counts only while f_91080_ is null.
        boolean jumpDown = minecraft.f_91080_ == null && player.f_108618_.f_108572_;
        boolean grounded = player.m_20096_();
        boolean liftsRestriction = player.m_21224_()
                || player.m_150110_().f_35935_
                || player.m_21255_()
                || player.m_20159_();

        if (grounded || liftsRestriction) {
            usedInAir = false;
            wasJumpDown = jumpDown;
            airborneTicks = 0;
            return;
        }

        if (!player.m_21205_().m_150930_(ModItems.KATANA.get())) {
            usedInAir = false;
            wasJumpDown = jumpDown;
            airborneTicks = 0;
            return;
        }

        // The first airborne tick only counts to 1 and returns, so the earliest double jump is on
        // the second tick after leaving the ground.
        airborneTicks++;
        if (airborneTicks < 2) {
            wasJumpDown = jumpDown;
            return;
        }

        boolean freshPress = jumpDown && !wasJumpDown;
        wasJumpDown = jumpDown;
        // A press blocked by WallStrikeClientEvents.blocksCharge does not set usedInAir, so a
        // later fresh press in the same fall can still double jump.
        if (!freshPress || usedInAir || WallStrikeClientEvents.blocksCharge()) {
            return;
        }

        usedInAir = true;
        Vec3 motion = player.m_20184_();
        double doubleJumpVelocity = DoubleJumpEvents.DOUBLE_JUMP_VELOCITY;
        // Vertical speed is only raised, never lowered, and horizontal motion is kept; if the
        // player already rises faster than the constant, the velocity is left unchanged.
        if (motion.f_82480_ < doubleJumpVelocity) {
            player.m_20334_(motion.f_82479_, doubleJumpVelocity, motion.f_82481_);
        }
        player.f_19789_ = 0.0F;
        player.f_19864_ = true;
        // The motion is applied locally first and then reported, so the jump shows on the client
        // without waiting for the server.
        WallStrikeNetwork.sendDoubleJump();
    }
}
