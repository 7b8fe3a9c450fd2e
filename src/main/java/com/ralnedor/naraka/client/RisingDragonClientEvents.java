/*
 * Drives the client side of a katana move that lifts the local player in a sine arc and sets them
 * back down, in two variants. A press of the f_92096_ mapping triggers it while sneak is held or
 * was pressed within the last 12 ticks, if the checks in canTrigger pass; the press itself is then
 * swallowed. When KatanaSlideClientEvents reports a slide, the slide variant also pushes the
 * player forward with decaying speed. Each client tick end advances the arc from originY, input
 * and base motion are overridden while active, and the server is told which variant started.
 */
package com.ralnedor.naraka.client;

import com.ralnedor.naraka.ModAnimations;
import com.ralnedor.naraka.ModItems;
import com.ralnedor.naraka.RalneDorMod;
import com.ralnedor.naraka.network.WallStrikeNetwork;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.Input;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.MovementInputUpdateEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.lwjgl.glfw.GLFW;

import yesman.epicfight.api.animation.LivingMotions;
import yesman.epicfight.api.client.forgeevent.UpdatePlayerMotionEvent;
import yesman.epicfight.client.events.engine.ControlEngine;
import yesman.epicfight.client.world.capabilites.entitypatch.player.LocalPlayerPatch;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;

@Mod.EventBusSubscriber(modid = "ralnedor", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public final class RisingDragonClientEvents {
    private static final int SNEAK_ARM_TICKS = 12;
    private static final double HEIGHT = 3.0;
    private static final int TOTAL_TICKS = 16;
    private static final double SLIDE_START_SPEED = 0.60;
    private static final double SLIDE_DECELERATION = 0.06;
    private static final int SLIDE_MOVE_TICKS = 10;

    private static boolean active;
    /**
     * Counts down from SLIDE_RENDER_TICKS independently of active, so isSlideMode stays true for
     * 24 ticks, eight beyond the 16-tick slide itself.
     */
    private static int slideRenderTicks;
    private static boolean slideMode;
    /**
     * Height the arc is measured from and returned to at the end.
     */
    private static double originY;
    private static int ticks;
    /**
     * Ticks left in which a past sneak press still arms the trigger; wasSneakDown is used to
     * detect the press edge.
     */
    private static int sneakArmedTicks;
    private static boolean wasSneakDown;
    private static Vec3 slideDirection = Vec3.f_82478_;
    private static double slideSpeed;

    private static final int SLIDE_ACTION_TICKS = 16;
    private static final int SLIDE_RENDER_TICKS = 24;

    private RisingDragonClientEvents() {
    }

    public static boolean isActive() {
        return active;
    }

    public static boolean isSlideMode() {
        return (active && slideMode) || slideRenderTicks > 0;
    }

    public static void start() {
        LocalPlayer player = Minecraft.m_91087_().f_91074_;
        if (player == null) {
            return;
        }
        // The straight rise starts at the current height and clears slideRenderTicks, so
        // isSlideMode turns false at once.
        originY = player.m_20186_();
        ticks = 0;
        slideMode = false;
        slideRenderTicks = 0;
        active = true;
    }

    public static void startSlide() {
        LocalPlayer player = Minecraft.m_91087_().f_91074_;
        if (player == null) {
            return;
        }

        Vec3 look = player.m_20154_();
        Vec3 dir = new Vec3(look.f_82479_, 0.0, look.f_82481_);
        // A near-vertical look gives no usable horizontal direction, so +Z is used instead.
        slideDirection = dir.m_82556_() < 1.0E-4 ? new Vec3(0.0, 0.0, 1.0) : dir.m_82541_();

        originY = player.m_20186_();
        slideSpeed = SLIDE_START_SPEED;
        ticks = 0;
        slideMode = true;
        slideRenderTicks = SLIDE_RENDER_TICKS;
        active = true;
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) {
            return;
        }

        LocalPlayer player = Minecraft.m_91087_().f_91074_;
        if (player == null) {
            active = false;
            resetInput();
            return;
        }

        // The countdown runs before the active check, so it keeps going after the move has ended.
        if (slideRenderTicks > 0) {
            slideRenderTicks--;
        }

        // Sneak edge tracking runs every tick, active or not, so the arming window is ready before
        // the next press.
        handleInput(player);

        if (!active) {
            return;
        }

        ticks++;

        if (slideMode) {
            // Slide arc: y = originY + 3 sin(pi * ticks / 16), so tick 8 is 3 blocks up and tick
            // 16 is back at originY.
            double progress = Math.min(1.0, (double) ticks / SLIDE_ACTION_TICKS);
            double yOffset = HEIGHT * Math.sin(Math.PI * progress);
            player.m_6034_(player.m_20185_(), originY + yOffset, player.m_20189_());

            player.m_20334_(
                    slideDirection.f_82479_ * slideSpeed,
                    0.0,
                    slideDirection.f_82481_ * slideSpeed);
            player.f_19864_ = true;
            player.f_19789_ = 0.0F;

            // Speed goes 0.60, 0.54 and so on, so tick 10 still pushes 0.06; after that ticks >=
            // SLIDE_MOVE_TICKS zeroes the velocity each tick, leaving only the vertical arc for
            // ticks 11 to 16.
            slideSpeed -= SLIDE_DECELERATION;

            if (slideSpeed <= 0.0 || ticks >= SLIDE_MOVE_TICKS) {
                player.m_20334_(0.0, 0.0, 0.0);
            }

            // The end snaps exactly to originY, since the floating-point sin(pi) is a tiny nonzero
            // value.
            if (ticks >= SLIDE_ACTION_TICKS) {
                player.m_6034_(player.m_20185_(), originY, player.m_20189_());
                player.f_19864_ = true;
                active = false;
            }
        } else {
            // The straight rise uses the same arc over TOTAL_TICKS; tick 4 gives 3 * sin(pi / 4),
            // about 2.12 blocks up.
            double progress = Math.min(1.0, (double) ticks / TOTAL_TICKS);
            double yOffset = HEIGHT * Math.sin(Math.PI * progress);
            player.m_6034_(player.m_20185_(), originY + yOffset, player.m_20189_());
            // Only vertical velocity is cleared, so the position set above decides the height
            // while horizontal motion is kept.
            player.m_20334_(player.m_20184_().f_82479_, 0.0, player.m_20184_().f_82481_);
            player.f_19789_ = 0.0F;
            player.f_19864_ = true;

            if (ticks >= TOTAL_TICKS) {
                player.m_6034_(player.m_20185_(), originY, player.m_20189_());
                player.f_19864_ = true;
                active = false;
            }
        }
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onMovementInput(MovementInputUpdateEvent event) {
        // LOWEST priority lets these cleared values overwrite earlier listeners, so no movement
        // input from the player reaches the arc while it is active.
        if (!active || !(event.getEntity() instanceof LocalPlayer player)) {
            return;
        }
        Input input = event.getInput();
        input.f_108567_ = 0.0F;
        input.f_108566_ = 0.0F;
        input.f_108572_ = false;
        input.f_108573_ = false;
        input.f_108568_ = false;
        input.f_108569_ = false;
        input.f_108570_ = false;
        input.f_108571_ = false;
        player.m_6858_(false);
        player.m_20260_(false);
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onUpdateBaseMotion(UpdatePlayerMotionEvent.BaseLayer event) {
        // Forcing IDLE as the base motion stops Epic Fight from picking another base motion from
        // the player's movement during the move.
        if (active) {
            event.setMotion(LivingMotions.IDLE);
        }
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onMouseButtonPre(InputEvent.MouseButton.Pre event) {
        // Only presses count; releases and repeats pass through untouched.
        if (event.getAction() != GLFW.GLFW_PRESS) {
            return;
        }

        Minecraft minecraft = Minecraft.m_91087_();
        LocalPlayer player = minecraft.f_91074_;
        // With no player, or with f_91080_ set, the press is left to the game.
        if (player == null || minecraft.f_91080_ != null) {
            return;
        }
        if (!minecraft.f_91066_.f_92096_.m_90830_(event.getButton())) {
            return;
        }

        // While the move runs, every press of this mapping is cancelled, so it cannot start
        // anything on top of the move.
        if (active) {
            event.setCanceled(true);
            return;
        }
        // A press that triggers the move is also cancelled, so it is consumed here instead of
        // reaching the game.
        if (!tryTrigger(player)) {
            return;
        }
        event.setCanceled(true);
    }

    /**
     * Same rule for keyboard keys, since the mapping can be bound to a key instead of a mouse
     * button. The key event cannot be cancelled, so the press is swallowed by making the mapping
     * unpressed before the game reads it.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onKeyPre(InputEvent.Key event) {
        if (event.getAction() != GLFW.GLFW_PRESS) {
            return;
        }

        Minecraft minecraft = Minecraft.m_91087_();
        LocalPlayer player = minecraft.f_91074_;
        if (player == null || minecraft.f_91080_ != null) {
            return;
        }
        if (!minecraft.f_91066_.f_92096_.m_90832_(event.getKey(), event.getScanCode())) {
            return;
        }

        if (active) {
            ControlEngine.makeUnpressed(minecraft.f_91066_.f_92096_);
            return;
        }
        if (!tryTrigger(player)) {
            return;
        }
        ControlEngine.makeUnpressed(minecraft.f_91066_.f_92096_);
    }

    private static void handleInput(LocalPlayer player) {
        Minecraft minecraft = Minecraft.m_91087_();
        // With f_91080_ set, the arming state is cleared and any running move stops through
        // resetInput.
        if (minecraft.f_91080_ != null) {
            resetInput();
            return;
        }

        boolean sneakDown = minecraft.f_91066_.f_92090_.m_90857_();
        // Only the rising edge re-arms, so holding sneak counts down from the press instead of
        // staying at 12; tryTrigger accepts a held key separately.
        if (sneakDown && !wasSneakDown) {
            sneakArmedTicks = SNEAK_ARM_TICKS;
        } else if (sneakArmedTicks > 0) {
            sneakArmedTicks--;
        }
        wasSneakDown = sneakDown;
    }

    private static boolean tryTrigger(LocalPlayer player) {
        // Armed means sneak was pressed within the last 12 ticks or is held now; a successful
        // trigger consumes the arming, so one sneak press gives at most one move from the window.
        boolean armed = sneakArmedTicks > 0 || Minecraft.m_91087_().f_91066_.f_92090_.m_90857_();
        if (!armed || !canTrigger(player)) {
            return false;
        }
        sneakArmedTicks = 0;
        trigger(player);
        return true;
    }

    private static boolean canTrigger(LocalPlayer player) {
        // Refuses while a move runs, when m_21205_ is not the KATANA, while any listed lock or
        // WallStrike block applies, when the patch is missing, or while Epic Fight reports
        // holding.
        if (active) {
            return false;
        }
        if (!player.m_21205_().m_150930_(ModItems.KATANA.get())) {
            return false;
        }
        if (Auto3ControlLockClientEvents.isLocked()
                || ChargeMoveLock.isLocked()
                || WallStrikeClientEvents.blocksCharge()) {
            return false;
        }

        LocalPlayerPatch patch = EpicFightCapabilities.getEntityPatch(player, LocalPlayerPatch.class);
        return patch != null && !patch.isHoldingAny();
    }

    private static void trigger(LocalPlayer player) {
        // The guard is repeated here before any state changes.
        if (!canTrigger(player)) {
            return;
        }

        // The slide variant stops the katana slide first and then starts from the current look
        // direction; the same flag picks the animation and is sent with sendRisingDragon.
        boolean doSlide = KatanaSlideClientEvents.isSliding();
        if (doSlide) {
            KatanaSlideClientEvents.stopForRisingDragon();
            startSlide();
        } else {
            start();
        }
        LocalPlayerPatch patch = EpicFightCapabilities.getEntityPatch(player, LocalPlayerPatch.class);
        if (patch != null) {
            playRisingDragonAnimation(patch, doSlide);
        }
        WallStrikeNetwork.sendRisingDragon(doSlide);
    }

    private static void playRisingDragonAnimation(LocalPlayerPatch patch, boolean slide) {
        // The base layer is reset and resumed before the animation plays instantly; the log line
        // records which animation actually ended up current.
        patch.getClientAnimator().resetMotion(true);
        patch.getClientAnimator().baseLayer.resume();
        patch.playAnimationInstantly(
                slide ? ModAnimations.SLIDE_RISING_DRAGON : ModAnimations.RISING_DRAGON);

        RalneDorMod.LOGGER.info("[ralnedor] rising dragon animation started current={} slide={}",
                patch.getAnimator().getPlayerFor(null).getRealAnimation(), slide);
    }

    private static void resetInput() {
        // Clears arming and ends any move at once, without the return to originY that a normal
        // ending performs.
        sneakArmedTicks = 0;
        wasSneakDown = false;
        ticks = 0;
        slideRenderTicks = 0;
        active = false;
    }
}
