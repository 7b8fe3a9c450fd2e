/*
 * Intercepts client input while WallStrikeClientEvents.isStrikeAuto1 is true. An attack
 * interaction triggers only the interrupt. A charge press from the mouse or keyboard goes through
 * interruptForSlideCharge, which captures a horizontal direction, interrupts, queues a slide along
 * that direction, and starts slide charging. None of the handlers cancels or alters its event.
 */
package com.ralnedor.naraka.client;

import java.lang.reflect.Field;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.lwjgl.glfw.GLFW;

import yesman.epicfight.client.input.EpicFightKeyMappings;

/**
 * 在客户端 Forge 总线上以最高优先级拦截键位输入：
 * - 攻击 KeyMapping 触发时，若当前在 STRIKE_AUTO_1，立即中断。
 * - 蓄力键按下时，若当前在 STRIKE_AUTO_1，立即中断并沿当前突刺方向开始滑步蓄力。
 */
@Mod.EventBusSubscriber(modid = "ralnedor", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public final class WallStrikeInterruptCompat {
    private WallStrikeInterruptCompat() {
    }

    /**
     * An attack means either the vanilla mapping f_92096_ of f_91066_ or Epic Fight's ATTACK.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onInteraction(InputEvent.InteractionKeyMappingTriggered event) {
        if (!WallStrikeClientEvents.isStrikeAuto1()) return;
        KeyMapping mapping = event.getKeyMapping();
        if (isAttackMapping(mapping)) {
            WallStrikeClientEvents.onStrikeAuto1Interrupted();
        }
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onMouseButtonPre(InputEvent.MouseButton.Pre event) {
        // Only presses count, so releases and GLFW repeats are ignored; the press is also skipped
        // whenever f_91080_ is non-null.
        if (event.getAction() != GLFW.GLFW_PRESS) return;
        if (Minecraft.m_91087_().f_91080_ != null) return;
        if (!WallStrikeClientEvents.isStrikeAuto1()) return;
        if (ModKeyMappings.CHARGE.m_90830_(event.getButton())) {
            interruptForSlideCharge();
        }
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onKeyPre(InputEvent.Key event) {
        if (event.getAction() != GLFW.GLFW_PRESS) return;
        if (Minecraft.m_91087_().f_91080_ != null) return;
        if (!WallStrikeClientEvents.isStrikeAuto1()) return;
        if (ModKeyMappings.CHARGE.m_90832_(event.getKey(), event.getScanCode())) {
            interruptForSlideCharge();
        }
    }

    /**
     * The direction is read before onStrikeAuto1Interrupted runs, so it reflects the strike in
     * progress; the slide is queued before charging starts.
     */
    private static void interruptForSlideCharge() {
        LocalPlayer player = Minecraft.m_91087_().f_91074_;
        if (player == null) return;
        Vec3 autoDir = currentStrikeDirection(player);
        WallStrikeClientEvents.onStrikeAuto1Interrupted();
        ClientChargeEvents.queueWallStrikeSlide(player, autoDir);
        ChargeKeyHandler.startSlideChargeFromWall(player);
    }

    /**
     * Reads WallStrikeClientEvents' static strikeDir by reflection and flattens it to Y = 0. If
     * the field is missing, null, or has m_82556_ at most 0.0001, the flattened look vector is
     * used instead.
     */
    private static Vec3 currentStrikeDirection(LocalPlayer player) {
        try {
            Field field = WallStrikeClientEvents.class.getDeclaredField("strikeDir");
            field.setAccessible(true);
            Vec3 dir = (Vec3) field.get(null);
            if (dir != null && dir.m_82556_() > 0.0001) {
                return new Vec3(dir.f_82479_, 0.0, dir.f_82481_).m_82541_();
            }
        } catch (ReflectiveOperationException ignored) {
            // Fall back to current look horizontal.
        }
        Vec3 look = player.m_20154_();
        Vec3 horizontal = new Vec3(look.f_82479_, 0.0, look.f_82481_);
        // For a near-vertical look, the horizontal part is almost zero, so +Z is returned.
        return horizontal.m_82556_() < 0.0001 ? new Vec3(0.0, 0.0, 1.0) : horizontal.m_82541_();
    }

    private static boolean isAttackMapping(KeyMapping mapping) {
        return mapping == Minecraft.m_91087_().f_91066_.f_92096_
                || mapping == EpicFightKeyMappings.ATTACK;
    }
}
