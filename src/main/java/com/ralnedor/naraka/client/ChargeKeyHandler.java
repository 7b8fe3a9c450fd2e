package com.ralnedor.naraka.client;

import com.ralnedor.naraka.ModItems;
import com.ralnedor.naraka.combat.IaiSlashSkill;
import com.ralnedor.naraka.combat.ModSkills;
import com.ralnedor.naraka.network.WallStrikeNetwork;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import yesman.epicfight.client.ClientEngine;
import yesman.epicfight.client.world.capabilites.entitypatch.player.LocalPlayerPatch;
import yesman.epicfight.skill.SkillContainer;
import yesman.epicfight.skill.SkillSlots;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;

/**
 * Polls the charge key on the client and fires the Iai skill's cast request
 * while a katana is held in the main hand.
 */
@Mod.EventBusSubscriber(modid = "ralnedor", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public final class ChargeKeyHandler {
    /**
     * Last seen charge-key state; a press or release is detected by comparing against it each
     * tick.
     */
    private static boolean wasDown;
    /**
     * Only ever set to false; while true, a held key starts a charge on the next tick.
     */
    private static boolean pendingStart;
    /**
     * True once the server has been told the key is up because a wall state blocks charging, so
     * that message is sent once per blocked stretch.
     */
    private static boolean suppressedByWallState;
    /**
     * Set by a jump interrupt; the charge key is ignored until it has been released.
     */
    private static boolean suppressUntilRelease;
    /**
     * Previous jump-key state, so only a fresh press interrupts a charge.
     */
    private static boolean wasJumpDown;

    private ChargeKeyHandler() {}

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        // No player means no world is loaded, so every edge flag is cleared to keep a stale press
        // from firing on the next join.
        LocalPlayer player = Minecraft.m_91087_().f_91074_;
        if (player == null) {
            wasDown = false;
            pendingStart = false;
            suppressedByWallState = false;
            suppressUntilRelease = false;
            wasJumpDown = false;
            return;
        }
        // A fresh jump press interrupts an active charge.
        boolean jumpDown = Minecraft.m_91087_().f_91080_ == null && player.f_108618_.f_108572_;
        LocalPlayerPatch jumpInterruptPatch = EpicFightCapabilities.getEntityPatch(player, LocalPlayerPatch.class);
        if (jumpInterruptPatch != null && jumpInterruptPatch.isHoldingAny() && jumpDown && !wasJumpDown) {
            // Record the jump as down before returning, or the same held jump would interrupt
            // again next tick.
            wasJumpDown = true;
            interruptByJump(player, jumpInterruptPatch);
            return;
        }
        wasJumpDown = jumpDown;

        boolean keyDown = ModKeyMappings.CHARGE.m_90857_();
        // While a wall state blocks charging, any hold is cancelled and the key state is still
        // tracked, so releasing the block does not fire a press edge for a key held all along.
        if (WallStrikeClientEvents.blocksCharge()) {
            if (!suppressedByWallState) {
                WallStrikeNetwork.sendChargeKeyState(false);
                suppressedByWallState = true;
            }
            LocalPlayerPatch patch = EpicFightCapabilities.getEntityPatch(player, LocalPlayerPatch.class);
            if (patch != null && patch.isHoldingAny()) {
                patch.resetHolding();
            }
            wasDown = keyDown;
            pendingStart = false;
            return;
        }
        suppressedByWallState = false;

        // During a katana slide the charge is cancelled and the move lock dropped; the key is
        // tracked so the slide's end does not read as a new press.
        if (KatanaSlideClientEvents.isSliding()) {
            LocalPlayerPatch patch = EpicFightCapabilities.getEntityPatch(player, LocalPlayerPatch.class);
            if (patch != null && patch.isHoldingAny()) {
                patch.resetHolding();
            }
            ChargeMoveLock.end();
            wasDown = keyDown;
            pendingStart = false;
            return;
        }

        // After a jump interrupt the key may still be held. Ignore it until it is released.
        if (suppressUntilRelease) {
            // Clearing wasDown on release makes the next real press a fresh edge.
            if (!keyDown) {
                suppressUntilRelease = false;
                wasDown = false;
            } else {
                wasDown = true;
            }
            return;
        }

        // Only a change of key state is acted on; holding the key does nothing further.
        if (keyDown != wasDown) {
            wasDown = keyDown;
            // Forward the raw key state every time it toggles.
            WallStrikeNetwork.sendChargeKeyState(keyDown);

            if (keyDown) {
                pendingStart = false;
                // A charge starts only on the press edge; a release is just forwarded to the
                // server.
                startCharge(player, null);
            }
            return;
        }

        if (pendingStart && keyDown) {
            pendingStart = false;
            startCharge(player, null);
        }
    }

    /**
     * Starts a charge that always slides, and may replace a hold already in progress.
     */
    public static void startSlideChargeFromWall(LocalPlayer player) {
        // The held key reaches the server before the cast, which needs it, and is not taken as a
        // fresh press on the next tick.
        wasDown = true;
        WallStrikeNetwork.sendChargeKeyState(true);
        startCharge(player, Boolean.TRUE);
    }

    private static void interruptByJump(LocalPlayer player, LocalPlayerPatch patch) {
        suppressUntilRelease = true;
        pendingStart = false;
        // Taking the current key state avoids a false edge; the release-wait flag then holds off
        // charging until the key goes up.
        wasDown = ModKeyMappings.CHARGE.m_90857_();
        ChargeMoveLock.end();
        WallStrikeNetwork.sendChargeKeyState(false);
        WallStrikeNetwork.sendChargeGuardRelease();
        patch.resetHolding();
    }

    /**
     * forcedSlide null means a normal key press, which never overrides an existing hold; non-null
     * overrides it, and TRUE also forces the slide.
     */
    private static void startCharge(LocalPlayer player, Boolean forcedSlide) {
        // The guard order is cheap checks first; each failure leaves all state untouched and sends
        // nothing.
        if (Auto3ControlLockClientEvents.isLocked()) {
            return;
        }
        if (WallStrikeClientEvents.blocksCharge()) {
            return;
        }
        if (!player.m_21205_().m_150930_(ModItems.KATANA.get())) {
            return;
        }
        LocalPlayerPatch patch = EpicFightCapabilities.getEntityPatch(player, LocalPlayerPatch.class);
        if (patch == null || !patch.isEpicFightMode()) {
            return;
        }
        if (patch.isHoldingAny()) {
            if (forcedSlide == null) {
                return;
            }
            patch.resetHolding();
        }
        // Only arm the charge when the Iai skill sits in the innate slot.
        SkillContainer innate = patch.getSkill(SkillSlots.WEAPON_INNATE);
        if (innate == null || innate.isEmpty() || innate.getSkill() != ModSkills.IAI_SLASH) {
            return;
        }
        // The charge slides when forced by a wall strike, or when sprinting with movement input.
        boolean sliding = forcedSlide != null
                ? forcedSlide
                : player.m_20142_()
                        && (Math.abs(player.f_108618_.f_108567_) > 0.01f
                                || Math.abs(player.f_108618_.f_108566_) > 0.01f);
        // Only TRUE forces the slide; FALSE still passes false as the sliding flag.
        if (Boolean.TRUE.equals(forcedSlide)) {
            IaiSlashSkill.forceSlideCharge(player.m_20148_());
        }
        IaiSlashSkill.markSlidingStart(player.m_20148_(), sliding);
        // Sync the jump edge so a jump key that is already held does not count as an interrupt.
        wasJumpDown = player.f_108618_.f_108572_;
        // The cast request goes last, after the slide flags are set for this player's UUID.
        innate.sendCastRequest(patch, ClientEngine.getInstance().controlEngine);
    }
}
