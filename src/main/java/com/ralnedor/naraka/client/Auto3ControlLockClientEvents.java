/*
 * Freezes the local player's controls while the katana third-combo animation plays. The lock is
 * set either by setLocked with a yaw to hold, or by the client tick the first time KATANA_AUTO3
 * becomes the current animation. While locked, movement input is zeroed, interaction key presses
 * are cancelled, and each tick releases Epic Fight's served keys, the attack and innate-skill
 * keys, and any hold state. The lock ends through setLocked(false, …), when there is no local
 * player, or after LOCK_TIMEOUT_TICKS locked ticks.
 */
package com.ralnedor.naraka.client;

import com.ralnedor.naraka.ModAnimations;
import com.ralnedor.naraka.RalneDorMod;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.Input;
import net.minecraft.client.player.LocalPlayer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.MovementInputUpdateEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.client.ClientEngine;
import yesman.epicfight.client.events.engine.ControlEngine;
import yesman.epicfight.client.input.EpicFightKeyMappings;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;

/**
 * 三段斩播放时锁定主控制：清空移动意图并阻挡继续交互/攻击输入。
 */
@Mod.EventBusSubscriber(modid = RalneDorMod.MODID, bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public final class Auto3ControlLockClientEvents {
    private static boolean locked;
    /**
     * Edge flag: the tick handler locks only on the transition into KATANA_AUTO3. After a timeout
     * or an explicit unlock during the same animation, it does not lock again until a different
     * animation has played.
     */
    private static boolean sawAuto3;
    private static boolean yawLocked;
    private static float lockedYaw;
    /**
     * At 20 client ticks per second, 300 ticks is 15 seconds.
     */
    private static final int LOCK_TIMEOUT_TICKS = 300;
    private static int lockedTicks;

    private Auto3ControlLockClientEvents() {
    }

    /**
     * Resets lockedTicks, so the timeout counts from every call. Locking sets sawAuto3 so the tick
     * handler does not treat the ongoing animation as a new start. Unlocking drops the yaw lock
     * but leaves sawAuto3 set.
     */
    public static void setLocked(boolean isLocked, float yaw) {
        locked = isLocked;
        lockedTicks = 0;
        if (isLocked) {
            sawAuto3 = true;
            yawLocked = true;
            lockedYaw = yaw;
        } else {
            yawLocked = false;
        }
    }

    /**
     * Both flags are needed: releaseYawLock frees the facing while the controls stay locked, and
     * any unlock also ends the yaw lock.
     */
    public static boolean isYawLocked() {
        return locked && yawLocked;
    }

    public static void releaseYawLock() {
        yawLocked = false;
    }

    public static float getLockedYaw() {
        return lockedYaw;
    }

    public static boolean isLocked() {
        return locked;
    }

    /**
     * LOWEST priority makes this run after other listeners have filled the input, so its zeroed
     * values win.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onMovementInput(MovementInputUpdateEvent event) {
        if (!locked) {
            return;
        }
        if (!(event.getEntity() instanceof LocalPlayer player)) {
            return;
        }
        Input input = event.getInput();
        input.f_108567_ = 0.0F;
        input.f_108566_ = 0.0F;
        input.f_108568_ = false;
        input.f_108569_ = false;
        input.f_108570_ = false;
        input.f_108571_ = false;
        input.f_108572_ = false;
        player.m_6858_(false);
    }

    /**
     * HIGHEST priority cancels the interaction before other listeners react; setSwingHand(false)
     * also stops the arm swing.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onInteraction(InputEvent.InteractionKeyMappingTriggered event) {
        if (!locked) {
            return;
        }
        event.setSwingHand(false);
        event.setCanceled(true);
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        Minecraft minecraft = Minecraft.m_91087_();
        LocalPlayer player = minecraft.f_91074_;
        // With no local player, both the lock and the edge flag are dropped, so the next player
        // starts unlocked.
        if (player == null) {
            setLocked(false, 0.0F);
            sawAuto3 = false;
            return;
        }
        PlayerPatch<?> patch = EpicFightCapabilities.getEntityPatch(player, PlayerPatch.class);
        if (patch != null) {
            AssetAccessor<? extends StaticAnimation> current = patch.getAnimator().getPlayerFor(null)
                    .getRealAnimation();
            if (current.equals(ModAnimations.KATANA_AUTO3)) {
                // This automatic lock does not set yawLocked or reset lockedTicks, so isYawLocked
                // stays false unless setLocked(true, …) is also called. lockedTicks continues from
                // its last reset.
                if (!sawAuto3) {
                    locked = true;
                    sawAuto3 = true;
                }
            } else {
                sawAuto3 = false;
            }
        }
        if (!locked) {
            return;
        }
        // The pre-increment means keys are released on 300 ticks; on the 301st locked tick
        // lockedTicks becomes 301 and the lock is lifted instead.
        if (++lockedTicks > LOCK_TIMEOUT_TICKS) {
            setLocked(false, 0.0F);
            return;
        }

        // 释放 ControlEngine 当前持有的全部按键。
        ClientEngine.getInstance().controlEngine.releaseAllServedKeys();
        // 三段施法期间解除攻击键状态，并清理蓄力状态。
        ControlEngine.makeUnpressed(minecraft.f_91066_.f_92096_);
        ControlEngine.makeUnpressed(EpicFightKeyMappings.WEAPON_INNATE_SKILL);
        if (patch != null && patch.isHoldingAny()) {
            patch.resetHolding();
        }
    }
}
