/*
 * Moves the local player on the client from their current position to a target over a set number
 * of ticks while keeping them hidden. start records both points; each end-of-tick then places the
 * player at the progress fraction between them and snaps to the target when the countdown ends.
 * Visibility is kept separately: while renderHidden is set, the render handler cancels the local
 * player's render, and tickVisibility lifts it once a phase-2 animation is current, after a short
 * delay or a timeout. hideForSequence and revealNow set visibility directly. Movement input is
 * cleared while a move runs.
 */
package com.ralnedor.naraka.client;

import com.ralnedor.naraka.ModAnimations;
import com.ralnedor.naraka.RalneDorMod;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.Input;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.MovementInputUpdateEvent;
import net.minecraftforge.client.event.RenderLivingEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.client.world.capabilites.entitypatch.player.LocalPlayerPatch;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;

@Mod.EventBusSubscriber(modid = RalneDorMod.MODID, bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public final class Auto3ReturnClientEvents {
    private static boolean active;
    private static Vec3 from = Vec3.f_82478_;
    private static Vec3 target = Vec3.f_82478_;
    private static int totalTicks;
    private static int remainingTicks;
    private static int revealDelayTicks;
    private static int revealTimeoutTicks;
    private static boolean visibilityRevealed;
    private static boolean renderHidden;

    private Auto3ReturnClientEvents() {
    }

    /**
     * Stops any running move but keeps the player hidden, with visibilityRevealed set so
     * tickVisibility never reveals them automatically. Only revealNow, a later start, or losing
     * the player ends the hiding.
     */
    public static void hideForSequence() {
        LocalPlayer player = Minecraft.m_91087_().f_91074_;
        clear();
        visibilityRevealed = true;
        renderHidden = true;
        if (player != null) {
            player.m_6842_(true);
        }
    }

    public static void revealNow() {
        LocalPlayer player = Minecraft.m_91087_().f_91074_;
        visibilityRevealed = true;
        renderHidden = false;
        if (player != null) {
            player.m_6842_(false);
        }
    }

    /**
     * With no player or with ticks at or below zero, only the move state is cleared and visibility
     * is left as it was. Otherwise the reveal check waits 3 ticks, then tries for up to 10 more.
     */
    public static void start(double x, double y, double z, int ticks) {
        LocalPlayer player = Minecraft.m_91087_().f_91074_;
        if (player == null || ticks <= 0) {
            clear();
            return;
        }
        from = player.m_20182_();
        target = new Vec3(x, y, z);
        totalTicks = ticks;
        remainingTicks = ticks;
        active = true;
        revealDelayTicks = 3;
        revealTimeoutTicks = 10;
        visibilityRevealed = false;
        renderHidden = true;
        player.m_6842_(true);
    }

    /**
     * Runs at LOWEST priority so the zeroed input overrides other listeners for as long as a move
     * is active.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onMovementInput(MovementInputUpdateEvent event) {
        if (!active) {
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

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        LocalPlayer player = Minecraft.m_91087_().f_91074_;
        // Without a player, the move is dropped and both hiding flags are reset, so a later player
        // is not left hidden.
        if (player == null) {
            clear();
            renderHidden = false;
            visibilityRevealed = true;
            return;
        }
        // Visibility is handled before the move check, so hiding and reveal still progress after
        // the move ends or when none was started.
        tickVisibility(player);
        if (!active) {
            return;
        }
        remainingTicks--;
        // progress is the fraction of ticks done. With ticks=5, remainingTicks goes 4, 3, 2, 1, 0,
        // giving 0.2, 0.4, 0.6, 0.8, 1.0. The clamp keeps it within 0 to 1.
        double progress = Math.max(0.0D, Math.min(1.0D, 1.0D - remainingTicks / (double) totalTicks));
        Vec3 next = from.m_165921_(target, progress);
        player.m_6034_(next.f_82479_, next.f_82480_, next.f_82481_);
        player.m_20256_(Vec3.f_82478_);
        player.f_19789_ = 0.0F;
        player.f_19864_ = true;
        // The final snap places the player exactly on the target regardless of rounding in the
        // interpolation, then ends the move.
        if (remainingTicks <= 0) {
            player.m_6034_(target.f_82479_, target.f_82480_, target.f_82481_);
            player.f_19864_ = true;
            clear();
        }
    }

    private static void tickVisibility(LocalPlayer player) {
        // While renderHidden is set, m_6842_(true) is applied again every tick, not only once at
        // start.
        if (renderHidden) {
            player.m_6842_(true);
        }
        if (visibilityRevealed) {
            return;
        }
        // The first 3 ticks after start only count down the delay. The pre-decrement timeout then
        // reveals on the 10th failed check, so the player stays hidden for at most 13 ticks after
        // start when no phase-2 animation appears.
        if (revealDelayTicks > 0) {
            revealDelayTicks--;
            return;
        }
        LocalPlayerPatch patch = EpicFightCapabilities.getEntityPatch(player, LocalPlayerPatch.class);
        boolean phaseStarted = patch != null && isPhase2Animation(patch);
        if (phaseStarted || --revealTimeoutTicks <= 0) {
            player.m_6842_(false);
            visibilityRevealed = true;
            renderHidden = false;
        }
    }

    @SubscribeEvent
    public static void onRenderLiving(RenderLivingEvent.Pre<?, ?> event) {
        // Only the local player's own render is cancelled; other entities draw normally.
        if (!renderHidden || event.getEntity() != Minecraft.m_91087_().f_91074_) {
            return;
        }
        event.getEntity().m_6842_(true);
        event.setCanceled(true);
    }

    private static boolean isPhase2Animation(LocalPlayerPatch patch) {
        AssetAccessor<? extends StaticAnimation> current = patch.getAnimator().getPlayerFor(null).getRealAnimation();
        // A null current animation counts as not phase 2.
        return current != null && (current.equals(ModAnimations.KATANA_AUTO3_PHASE2)
                || current.equals(ModAnimations.KATANA_AUTO3_PHASE2_FREE));
    }

    /**
     * Resets only the move state; the hiding fields stay as they were, and each caller sets them
     * itself.
     */
    private static void clear() {
        active = false;
        from = Vec3.f_82478_;
        target = Vec3.f_82478_;
        totalTicks = 0;
        remainingTicks = 0;
    }
}
