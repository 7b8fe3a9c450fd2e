/*
 * Runs a short client-side dash for the local player whenever the QINGYING_FALLING_CLOUD animation
 * is seen playing, and keeps the player's controls locked until the move ends. At each client tick
 * end a shared age counter advances. During the first six ticks the player moves along a
 * horizontal direction fixed at start, following an eased curve that adds up to ten blocks, with
 * an afterimage particle on even ticks. Movement input is blanked on every update while active. At
 * age 48 the yaw locks set by start are released, and at age 54 the state clears, holding is reset
 * and served keys are released.
 */
package com.ralnedor.naraka.client;

import com.ralnedor.naraka.ModAnimations;
import com.ralnedor.naraka.ModParticles;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.Input;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.MovementInputUpdateEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import yesman.epicfight.client.ClientEngine;
import yesman.epicfight.client.world.capabilites.entitypatch.player.LocalPlayerPatch;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;

@Mod.EventBusSubscriber(modid = "ralnedor", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public final class QingyingFallingCloudClientEvents {
    private static final int MOVE_TICKS = 6;
    private static final int TOTAL_TICKS = 54;
    /**
     * Age at which the yaw locks placed by start are released, six ticks before the move ends at
     * TOTAL_TICKS.
     */
    private static final int YAW_UNLOCK_TICK = 48;
    private static final double MOVE_DISTANCE = 10.0;
    private static final double INITIAL_SPEED = 1.95;

    /**
     * Shared by every handler here: active gates the input blanking and the tick work, age counts
     * ticks since start, direction is the unit horizontal dash direction, and yawUnlocked makes
     * the unlock at YAW_UNLOCK_TICK happen only once.
     */
    private static boolean active;
    private static int age;
    private static Vec3 direction = Vec3.f_82478_;
    private static boolean yawUnlocked;

    private QingyingFallingCloudClientEvents() {
    }

    public static void start(LocalPlayer player) {
        // Lock the startup direction on the horizontal plane.
        Vec3 look = player.m_20154_();
        direction = new Vec3(look.f_82479_, 0.0, look.f_82481_);
        // A look straight up or down leaves almost no horizontal component, so the dash falls back
        // to +Z rather than normalizing a near-zero vector.
        direction = direction.m_82556_() < 1.0E-6 ? new Vec3(0.0, 0.0, 1.0) : direction.m_82541_();
        age = 0;
        active = true;
        yawUnlocked = false;
        // Model facing and controls are locked to the yaw at start; the tick handler frees them
        // once age reaches YAW_UNLOCK_TICK.
        ModelYawLock.setFacingFree(false);
        Auto3ControlLockClientEvents.setLocked(true, player.m_146908_());

        LocalPlayerPatch patch = EpicFightCapabilities.getEntityPatch(player, LocalPlayerPatch.class);
        if (patch != null) {
            ModelYawLock.lockToYaw(player, patch, player.m_146908_());
        }
    }

    public static boolean isActive() {
        return active;
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onMovementInput(MovementInputUpdateEvent event) {
        // Runs at LOWEST priority, so these cleared values overwrite changes made by earlier
        // listeners and the scripted dash is the only movement while active.
        if (!active || !(event.getEntity() instanceof LocalPlayer player)) {
            return;
        }

        Input input = event.getInput();
        input.f_108567_ = 0.0F;
        input.f_108566_ = 0.0F;
        input.f_108572_ = false;
        input.f_108568_ = false;
        input.f_108569_ = false;
        input.f_108570_ = false;
        input.f_108571_ = false;
        player.m_6858_(false);
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) {
            return;
        }

        LocalPlayer player = Minecraft.m_91087_().f_91074_;
        // With no player, or when m_21224_ is true, the move stops at once, without the holding
        // reset and key release done at TOTAL_TICKS.
        if (player == null || player.m_21224_()) {
            active = false;
            ModelYawLock.setFacingFree(false);
            return;
        }

        LocalPlayerPatch patch = EpicFightCapabilities.getEntityPatch(player, LocalPlayerPatch.class);
        if (!active) {
            // Starting on detection makes the dash follow the animation whatever triggered it;
            // start resets age to zero, so this same tick already performs the first step.
            if (patch == null || !ModAnimations.QINGYING_FALLING_CLOUD.equals(patch.getAnimator().getPlayerFor(null).getRealAnimation())) {
                return;
            }
            start(player);
        }

        // Once age reaches 54 the move ends; the check comes before the steps below, so no
        // movement or unlock runs on the ending tick.
        if (age >= TOTAL_TICKS) {
            active = false;
            ModelYawLock.setFacingFree(false);
            if (patch != null && patch.isHoldingAny()) {
                patch.resetHolding();
            }
            ClientEngine.getInstance().controlEngine.releaseAllServedKeys();
            return;
        }

        if (!yawUnlocked && age >= YAW_UNLOCK_TICK) {
            yawUnlocked = true;
            Auto3ControlLockClientEvents.releaseYawLock();
            ModelYawLock.setFacingFree(true);
        }

        // Each moving tick applies the difference between two consecutive eased distances, so the
        // six steps add up to exactly MOVE_DISTANCE; at age 0 the step is distanceAt(1) -
        // distanceAt(0), about 2.09 blocks.
        if (age < MOVE_TICKS) {
            double previous = distanceAt(age);
            double next = distanceAt(age + 1);
            double step = next - previous;
            player.m_6478_(MoverType.SELF, direction.m_82490_(step));
            // Velocity is cleared after the scripted move so leftover motion adds no drift on top
            // of it.
            player.m_20256_(Vec3.f_82478_);
            player.f_19789_ = 0.0F;
            player.f_19864_ = true;

            // Even ages 0, 2 and 4 each spawn one afterimage, carrying the player's entity id bit
            // for bit in the first speed argument.
            if ((age & 1) == 0) {
                player.m_9236_().m_7106_(
                        ModParticles.QINGYING_AFTERIMAGE.get(),
                        player.m_20185_(),
                        player.m_20186_(),
                        player.m_20189_(),
                        Double.longBitsToDouble(player.m_19879_()),
                        0.0,
                        0.0);
            }
        }

        age++;
    }

    // Cubic ease: starts with the given slope and reaches MOVE_DISTANCE at MOVE_TICKS with zero speed.
    private static double distanceAt(double tick) {
        // Progress is clamped to 1, so any tick at or past MOVE_TICKS returns the full
        // MOVE_DISTANCE.
        double progress = Math.min(1.0, tick / MOVE_TICKS);
        double slope = 1.17;
        // With slope s, the coefficients s - 2 and 3 - 2s make the polynomial equal 1 at progress
        // 1 with derivative 3(s - 2) + 2(3 - 2s) + s = 0 there; the starting speed is 10 * 1.17 /
        // 6 = 1.95 blocks per tick.
        double cubic = slope - 2.0;
        double quadratic = 3.0 - 2.0 * slope;
        return MOVE_DISTANCE * (((cubic * progress + quadratic) * progress + slope) * progress);
    }
}
