/*
 * Runs the client side of an Iai charge from Forge and Epic Fight events. While the skill is held,
 * each movement-input update zeroes the player's input and drives the slide in ChargeMoveLock. The
 * same update counts charge ticks to fire one ring and sound per tier. The client tick watches for
 * the moment charging ends so it can realign the model and release keys held for the charge. A
 * wall strike can queue a slide direction, which the next charge uses if it starts within 10
 * ticks.
 */
package com.ralnedor.naraka.client;

import com.ralnedor.naraka.combat.ChargeParams;
import com.ralnedor.naraka.combat.ModSkills;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.Input;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.MovementInputUpdateEvent;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import yesman.epicfight.api.animation.LivingMotions;
import yesman.epicfight.api.client.forgeevent.UpdatePlayerMotionEvent;
import yesman.epicfight.client.ClientEngine;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;

/**
 * Bundles charge-side client work:
 * - lock movement during Iai charge;
 * - run the wall-strike slide burst;
 * - keep Epic Fight's base motion inactive while charging or during the Qingying falling cloud;
 * - play client-only charge particles / sound / ring VFX.
 */
@Mod.EventBusSubscriber(modid = "ralnedor", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public final class ClientChargeEvents {
    /**
     * Counts movement-input updates since the charge began, not client ticks. It is reset to 0
     * whenever charging is not active.
     */
    private static int chargeTicks;
    private static boolean tier1FxPlayed;
    private static boolean tier2FxPlayed;
    private static boolean tier3FxPlayed;
    private static boolean wasCharging;
    /**
     * Direction queued by queueWallStrikeSlide. It is taken by the first charged input update, or
     * dropped once wallStrikeSlideExpireTick has passed.
     */
    private static Vec3 wallStrikeSlideDirection;
    private static int wallStrikeSlideExpireTick;

    private ClientChargeEvents() {
    }

    /**
     * A direction with no horizontal length clears any queued slide instead of queuing one. The
     * expiry is 10 ticks on the player's tick counter from now.
     */
    public static void queueWallStrikeSlide(LocalPlayer player, Vec3 direction) {
        Vec3 flat = new Vec3(direction.f_82479_, 0.0, direction.f_82481_);
        if (flat.m_82556_() <= 1.0e-4) {
            wallStrikeSlideDirection = null;
            return;
        }
        wallStrikeSlideDirection = flat.m_82541_();
        wallStrikeSlideExpireTick = player.f_19797_ + 10;
    }

    @SubscribeEvent
    public static void onUpdateBaseMotion(UpdatePlayerMotionEvent.BaseLayer event) {
        // Forcing INACTION stops Epic Fight's base-layer motion from playing a movement animation
        // over the charge.
        if (event.getPlayerPatch().isHoldingSkill(ModSkills.IAI_SLASH) || QingyingFallingCloudClientEvents.isActive()) {
            event.setMotion(LivingMotions.INACTION);
        }
    }

    @SubscribeEvent
    public static void onMovementInput(MovementInputUpdateEvent event) {
        if (!(event.getEntity() instanceof LocalPlayer player)) {
            return;
        }

        Input input = event.getInput();
        if (wallStrikeSlideDirection != null && player.f_19797_ > wallStrikeSlideExpireTick) {
            wallStrikeSlideDirection = null;
        }

        // Resetting here ends the lock and rearms all three tier effects for the next charge.
        if (!isCharging(player)) {
            ChargeMoveLock.end();
            chargeTicks = 0;
            tier1FxPlayed = false;
            tier2FxPlayed = false;
            tier3FxPlayed = false;
            return;
        }

        // The lock must begin before the input is zeroed below, because begin reads the forward
        // and left values to choose the slide direction.
        if (chargeTicks == 0) {
            if (wallStrikeSlideDirection != null) {
                ChargeMoveLock.beginForced(player, wallStrikeSlideDirection);
                wallStrikeSlideDirection = null;
            } else {
                ChargeMoveLock.begin(player, input);
            }
        }
        chargeTicks++;

        // Clearing every movement field keeps the player from walking during the charge. Any
        // motion then comes only from applySlide.
        input.f_108567_ = 0.0f;
        input.f_108566_ = 0.0f;
        input.f_108568_ = false;
        input.f_108569_ = false;
        input.f_108570_ = false;
        input.f_108571_ = false;
        player.m_6858_(false);
        ChargeMoveLock.applySlide(player);
        spawnSlideDust(player);
        chargeEffects(player);
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        // Rings are aged even when there is no player, so rings left over from an earlier session
        // still expire.
        ChargeRingFx.tick();

        LocalPlayer player = Minecraft.m_91087_().f_91074_;
        if (player == null) {
            wasCharging = false;
            return;
        }
        PlayerPatch<?> patch = EpicFightCapabilities.getEntityPatch(player, PlayerPatch.class);
        if (patch == null) {
            wasCharging = false;
            return;
        }

        boolean charging = isCharging(player);
        if (!charging) {
            // Reacts only on the tick where charging has just ended, because wasCharging tracks
            // the previous tick.
            if (wasCharging) {
                // Realign the model with the camera once charging stops.
                ModelYawLock.snapToCamera(player, patch);
                // Release any keys the control engine was still serving for the charge.
                ClientEngine.getInstance().controlEngine.releaseAllServedKeys();
            }
            wasCharging = false;
            return;
        }
        wasCharging = true;

        // Face the model along the slide while it lasts.
        if (ChargeMoveLock.isSliding()) {
            patch.setModelYRot(ChargeMoveLock.getSlideYaw(), true);
        }
    }

    @SubscribeEvent
    public static void onRenderLevelStage(RenderLevelStageEvent event) {
        if (event.getStage() == RenderLevelStageEvent.Stage.AFTER_PARTICLES) {
            ChargeRingFx.render(event);
        }
    }

    /**
     * Each threshold fires once per charge. chargeTicks rises by one each update, so no tier is
     * skipped. If two thresholds are equal, both effects play on the same update.
     */
    private static void chargeEffects(LocalPlayer player) {
        Minecraft mc = Minecraft.m_91087_();
        ClientLevel level = mc.f_91073_;
        if (level == null) {
            return;
        }
        // One ring + chime on entering each charge tier.
        if (!tier1FxPlayed && chargeTicks >= ChargeParams.RING_TIER1_TICKS) {
            tier1FxPlayed = true;
            Vec3 centre = playerCenter(player);
            ChargeRingFx.spawn(centre, false);
            level.m_7785_(centre.f_82479_, centre.f_82480_, centre.f_82481_, SoundEvents.f_11739_, SoundSource.PLAYERS, 0.8f, 1.4f, false);
        }
        if (!tier2FxPlayed && chargeTicks >= ChargeParams.RING_TIER2_TICKS) {
            tier2FxPlayed = true;
            Vec3 centre = playerCenter(player);
            ChargeRingFx.spawn(centre, true);
            level.m_7785_(centre.f_82479_, centre.f_82480_, centre.f_82481_, SoundEvents.f_11739_, SoundSource.PLAYERS, 0.9f, 1.7f, false);
        }
        if (!tier3FxPlayed && chargeTicks >= ChargeParams.RING_TIER3_TICKS) {
            tier3FxPlayed = true;
            Vec3 centre = playerCenter(player);
            ChargeRingFx.spawn(centre, 3);
            level.m_7785_(centre.f_82479_, centre.f_82480_, centre.f_82481_, SoundEvents.f_11736_, SoundSource.PLAYERS, 1.0f, 1.35f, false);
        }
    }

    /**
     * Kicks up block particles from the ground under the player while the
     * charge slide is active.
     */
    private static void spawnSlideDust(LocalPlayer player) {
        // Spawns two particles per update, each up to 0.2 off the player's centre on each axis.
        // Their horizontal velocity is three times the player's motion, reversed, and their upward
        // velocity is 1.2. No particles appear while the block below fails the state check.
        Minecraft mc = Minecraft.m_91087_();
        ClientLevel level = mc.f_91073_;
        if (level == null || !ChargeMoveLock.isSliding()) {
            return;
        }
        BlockPos below = player.m_20097_();
        BlockState state = level.m_8055_(below);
        if (state.m_60795_()) {
            return;
        }
        Vec3 motion = player.m_20184_();
        for (int i = 0; i < 2; i++) {
            level.m_7106_(new BlockParticleOption(ParticleTypes.f_123794_, state),
                    player.m_20185_() + (player.m_217043_().m_188500_() - 0.5) * 0.4,
                    player.m_20186_() + 0.08,
                    player.m_20189_() + (player.m_217043_().m_188500_() - 0.5) * 0.4,
                    -motion.f_82479_ * 3.0,
                    1.2,
                    -motion.f_82481_ * 3.0);
        }
    }

    private static Vec3 playerCenter(LocalPlayer player) {
        return player.m_20182_().m_82520_(0.0D, player.m_20206_() * 0.5D, 0.0D);
    }

    public static boolean isCharging(LocalPlayer player) {
        PlayerPatch<?> patch = EpicFightCapabilities.getEntityPatch(player, PlayerPatch.class);
        return patch != null && patch.isHoldingSkill(ModSkills.IAI_SLASH);
    }
}
