/*
 * Sends a dash refresh to the server on three client-side input edges: when the forward-or-sprint
 * context is let go, and when jump or the mod's CHARGE key is newly pressed. Three static flags
 * keep each input's state from the previous tick so these edges can be found. All three are
 * cleared while there is no player or f_91080_ is set, so nothing is sent then.
 */
package com.ralnedor.naraka.client;

import com.ralnedor.naraka.network.WallStrikeNetwork;

import net.minecraft.client.Minecraft;
import net.minecraft.client.Options;
import net.minecraft.client.player.LocalPlayer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "ralnedor", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public final class DashAttackChainClientEvents {
    /**
     * Forward-or-sprint state from the previous handled tick, compared against the current state
     * to find a release.
     */
    private static boolean sprintContextDown;
    private static boolean jumpDown;
    private static boolean chargeDown;

    private DashAttackChainClientEvents() {
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // Only the END phase is handled, so each client tick is counted once and no packet is sent
        // twice per tick.
        if (event.phase != TickEvent.Phase.END) {
            return;
        }

        LocalPlayer player = Minecraft.m_91087_().f_91074_;
        // With the flags cleared, a jump or charge key still held when input resumes counts as a
        // fresh press on the next tick, while a sprint release cannot fire until sprint has been
        // seen held again.
        if (player == null || Minecraft.m_91087_().f_91080_ != null) {
            sprintContextDown = false;
            jumpDown = false;
            chargeDown = false;
            return;
        }

        Options options = Minecraft.m_91087_().f_91066_;
        // The forward key (f_92085_) or the sprint key (f_92091_) counts as holding the sprint
        // context.
        boolean sprintDown = options.f_92085_.m_90857_() || options.f_92091_.m_90857_();
        // A refresh is sent on release, not on press: held last tick and let go now sends once,
        // and holding for many ticks sends nothing.
        if (sprintContextDown && !sprintDown) {
            WallStrikeNetwork.sendDashRefresh();
        }
        sprintContextDown = sprintDown;

        boolean currentJump = options.f_92089_.m_90857_();
        // Rising edge only, so holding jump sends one refresh, not one per tick.
        if (currentJump && !jumpDown) {
            WallStrikeNetwork.sendDashRefresh();
        }
        jumpDown = currentJump;

        boolean currentCharge = ModKeyMappings.CHARGE.m_90857_();
        if (currentCharge && !chargeDown) {
            WallStrikeNetwork.sendDashRefresh();
        }
        chargeDown = currentCharge;
    }
}
