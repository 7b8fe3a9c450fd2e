/*
 * Implements a chargeable Epic Fight weapon-innate skill: holding the charge key plays a sliding
 * or static charge pose, and releasing it picks an attack from the charged ticks, measured against
 * the ChargeParams tiers. Whether the charge is sliding flows through three maps.
 * gatherHoldArguments stores it and writes it into the cast buffer, a server cast listener reads
 * it back, startHolding turns it into ACTIVE_CHARGE_SLIDE, and onStopHolding reads that. Listeners
 * registered in onInitiate gate basic attacks through several other combat systems and release
 * BasicAttackGuard when a charged slash ends. While charging on the server, the player is moved
 * onto an aqua scoreboard team, and their earlier team is restored afterwards.
 */
package com.ralnedor.naraka.combat;

import com.ralnedor.naraka.ModAnimations;
import com.ralnedor.naraka.client.ModKeyMappings;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.ChatFormatting;
import net.minecraft.client.KeyMapping;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.scores.PlayerTeam;
import net.minecraft.world.scores.Scoreboard;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

import yesman.epicfight.api.animation.types.AttackAnimation;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.client.events.engine.ControlEngine;
import yesman.epicfight.network.server.SPSkillExecutionFeedback;
import yesman.epicfight.skill.SkillBuilder;
import yesman.epicfight.skill.SkillContainer;
import yesman.epicfight.skill.SkillDataKeys;
import yesman.epicfight.skill.SkillSlots;
import yesman.epicfight.skill.modules.ChargeableSkill;
import yesman.epicfight.skill.weaponinnate.WeaponInnateSkill;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;
import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;
import yesman.epicfight.world.capabilities.item.CapabilityItem;
import yesman.epicfight.world.entity.eventlistener.PlayerEventListener;

public class IaiSlashSkill extends WeaponInnateSkill implements ChargeableSkill {
    /**
     * Fixed listener IDs let onRemoved unregister exactly the three listeners that onInitiate
     * added.
     */
    private static final UUID HOLD_START_EVENT_UUID = UUID.fromString("b2f9124e-66dc-4a67-8a9a-c7d8d4533021");
    private static final UUID BASIC_ATTACK_EVENT_UUID = UUID.fromString("7f4c9a91-2b6d-4e6a-9c5f-8a1d7e0b6c21");
    private static final UUID ATTACK_END_EVENT_UUID = UUID.fromString("91c7f3a5-6d42-4b8e-9f1a-3e5c8a2d7b04");
    /**
     * Slide state captured when the hold starts; startHolding consumes it. These maps are read and
     * written by the client and the integrated server's threads alike.
     */
    private static final Map<UUID, Boolean> HOLD_SLIDE_STATE = new ConcurrentHashMap<>();
    /**
     * One-shot flag set by forceSlideCharge. The client removes it in startHolding, and onRemoved
     * clears it.
     */
    private static final Map<UUID, Boolean> FORCED_SLIDE_CHARGE = new ConcurrentHashMap<>();
    /**
     * Slide mode of the charge in progress. startHolding sets it, resetHolding and onRemoved
     * remove it, and onStopHolding and isSlidingCharge read it.
     */
    private static final Map<UUID, Boolean> ACTIVE_CHARGE_SLIDE = new ConcurrentHashMap<>();
    private static final String GLOW_TEAM_NAME = "ralnedor_charge_glow";

    /**
     * Returns false both when no charge is active and when the active charge is static.
     */
    public static boolean isSlidingCharge(UUID playerId) {
        return Boolean.TRUE.equals(ACTIVE_CHARGE_SLIDE.get(playerId));
    }

    /**
     * The held charge key counts even before the server has entered the hold state. A null player
     * gives false.
     */
    public static boolean isCharging(ServerPlayer player) {
        if (player == null) {
            return false;
        }
        if (ChargeKeyState.isHeld(player.m_20148_())) {
            return true;
        }
        ServerPlayerPatch patch = EpicFightCapabilities.getEntityPatch(player, ServerPlayerPatch.class);
        return patch != null && patch.isHoldingSkill(ModSkills.IAI_SLASH);
    }

    public static void markSlidingStart(UUID playerId, boolean sliding) {
        HOLD_SLIDE_STATE.put(playerId, sliding);
    }

    public static void forceSlideCharge(UUID playerId) {
        FORCED_SLIDE_CHARGE.put(playerId, Boolean.TRUE);
    }

    public IaiSlashSkill(SkillBuilder<? extends WeaponInnateSkill> builder) {
        super(builder);
    }

    @Override
    public void onInitiate(SkillContainer container) {
        super.onInitiate(container);
        // Runs on the server only. It peeks at the first boolean of the cast arguments and then
        // restores the reader index, so the skill's own handling reads the buffer from the start.
        // With no readable byte, any earlier captured state is left as it was.
        container.getExecutor().getEventListener().addEventListener(PlayerEventListener.EventType.SKILL_CAST_EVENT, HOLD_START_EVENT_UUID, event -> {
            if (event.getPlayerPatch().isLogicalClient()) {
                return;
            }

            FriendlyByteBuf args = event.getArguments();

            if (args != null) {
                if (args.readableBytes() >= 1) {
                    int readerIndex = args.readerIndex();
                    boolean sliding = args.readBoolean();
                    args.readerIndex(readerIndex);
                    HOLD_SLIDE_STATE.put(event.getPlayerPatch().getOriginal().m_20148_(), sliding);
                }
            }
        });
        // The checks run in order. A wall block cancels the attack. A pending post-slide dash is
        // consumed and the attack goes through, skipping the rest; that is how the dash after a
        // sliding charged slash gets past the guard that onStopHolding armed. An airborne block
        // cancels, an active guard cancels, and otherwise the dash chain is prepared.
        container.getExecutor().getEventListener().addEventListener(PlayerEventListener.EventType.BASIC_ATTACK_EVENT,
                BASIC_ATTACK_EVENT_UUID, event -> {
                    ServerPlayer player = event.getPlayerPatch().getOriginal();
                    if (WallCombatEvents.blocksBasicAttack(player)) {
                        event.setCanceled(true);
                        return;
                    }
                    if (AutoAttackEvents.consumePostSlideDash(player)) {
                        return;
                    }
                    if (!player.m_20096_() && KatanaSlideEvents.blocksAirAttack(player)) {
                        event.setCanceled(true);
                        return;
                    }
                    if (BasicAttackGuard.isActive(player)) {
                        event.setCanceled(true);
                        return;
                    }
                    DashAttackChain.beforeBasicAttack(player);
                });
        // Releases the guard armed by onStopHolding once any charged slash animation finishes.
        container.getExecutor().getEventListener().addEventListener(PlayerEventListener.EventType.ATTACK_ANIMATION_END_EVENT,
                ATTACK_END_EVENT_UUID, event -> {
                    if (isChargedSlash(event.getAnimation())) {
                        ServerPlayer player = event.getPlayerPatch().getOriginal();
                        BasicAttackGuard.release(player.m_20148_());
                    }
                });
    }

    @Override
    public void onRemoved(SkillContainer container) {
        container.getExecutor().getEventListener().removeListener(PlayerEventListener.EventType.SKILL_CAST_EVENT, HOLD_START_EVENT_UUID);
        container.getExecutor().getEventListener().removeListener(PlayerEventListener.EventType.BASIC_ATTACK_EVENT, BASIC_ATTACK_EVENT_UUID);
        container.getExecutor().getEventListener().removeListener(PlayerEventListener.EventType.ATTACK_ANIMATION_END_EVENT, ATTACK_END_EVENT_UUID);
        UUID id = container.getExecutor().getOriginal().m_20148_();
        HOLD_SLIDE_STATE.remove(id);
        FORCED_SLIDE_CHARGE.remove(id);
        ACTIVE_CHARGE_SLIDE.remove(id);
        ChargeKeyState.clear(id);
        BasicAttackGuard.release(id);
        super.onRemoved(container);
    }

    @Override
    public boolean canExecute(SkillContainer container) {
        if (!super.canExecute(container)) {
            return false;
        }

        if (container.getExecutor().isLogicalClient()) {
            return true;
        }

        ServerPlayerPatch executor = container.getServerExecutor();
        ServerPlayer player = executor.getOriginal();
        if (WallCombatEvents.blocksCharge(player)) {
            return false;
        }
        if (Auto3SpecialEvents.isSequenceActive(player)) {
            return false;
        }
        if (QingyingFallingCloudEvents.isActive(player)) {
            return false;
        }
        // A held charge key is accepted even before the hold state has started on the server.
        return executor.isHoldingSkill(this) || ChargeKeyState.isHeld(player.m_20148_());
    }

    public int getMinChargingTicks() { return ChargeParams.MIN_TICKS; }

    public int getMaxChargingTicks() { return ChargeParams.HOLD_CAP_TICKS; }

    /**
     * Both the maximum and the allowed maximum use the hold cap, so a charge can't grow past it.
     */
    public int getAllowedMaxChargingTicks() { return ChargeParams.HOLD_CAP_TICKS; }

    /**
     * Uses an already captured slide state if there is one. Otherwise it counts as sliding when
     * m_20142_() is true and either horizontal delta is above 0.01; for example, dx 0.02 and dz 0
     * gives true. The value is stored back, so startHolding on this side sees the same answer, and
     * it is sent as the single boolean that the server listener peeks.
     */
    public void gatherHoldArguments(SkillContainer container, ControlEngine controlEngine, FriendlyByteBuf buffer) {
        PlayerPatch<?> executor = container.getExecutor();
        boolean sliding = HOLD_SLIDE_STATE.getOrDefault(executor.getOriginal().m_20148_(),
                executor.getOriginal().m_20142_()
                        && (Math.abs(executor.dx) > 0.01 || Math.abs(executor.dz) > 0.01));
        HOLD_SLIDE_STATE.put(executor.getOriginal().m_20148_(), sliding);
        buffer.writeBoolean(sliding);
    }

    public void startHolding(SkillContainer container) {
        PlayerPatch<?> executor = container.getExecutor();
        // Stops whatever is playing, so the charge pose starts cleanly.
        executor.stopPlaying(executor.getAnimator().getPlayerFor(null).getRealAnimation());
        // The server, which starts holding first, only reads the one-shot entries, so a client in
        // the same process still finds them.
        UUID id = executor.getOriginal().m_20148_();
        Boolean capturedSlide = executor.isLogicalClient() ? HOLD_SLIDE_STATE.remove(id) : HOLD_SLIDE_STATE.get(id);
        boolean forcedSlide = Boolean.TRUE.equals(executor.isLogicalClient() ? FORCED_SLIDE_CHARGE.remove(id) : FORCED_SLIDE_CHARGE.get(id));
        // A forced slide overrides the captured or computed state; the client removes both
        // one-shot entries here so they affect only this charge.
        boolean sliding = forcedSlide || (capturedSlide != null ? capturedSlide
                : executor.getOriginal().m_20142_()
                && (Math.abs(executor.dx) > 0.01 || Math.abs(executor.dz) > 0.01));
        // Kept for onStopHolding, which picks the sliding or static slash from it.
        ACTIVE_CHARGE_SLIDE.put(executor.getOriginal().m_20148_(), sliding);
        executor.playAnimationInstantly(sliding ? ModAnimations.IAI_CHARGE_SLIDE : ModAnimations.IAI_CHARGE_STATIC);
        if (!executor.isLogicalClient()) {
            // The glow team is a scoreboard change, so it is applied on the server only.
            applyChargeGlow(container.getServerExecutor().getOriginal());
        }
    }

    /**
     * Stops both charge poses, because either one may be the one playing.
     */
    public void resetHolding(SkillContainer container) {
        PlayerPatch<?> executor = container.getExecutor();
        ACTIVE_CHARGE_SLIDE.remove(executor.getOriginal().m_20148_());
        executor.getAnimator().stopPlaying(ModAnimations.IAI_CHARGE_STATIC);
        executor.getAnimator().stopPlaying(ModAnimations.IAI_CHARGE_SLIDE);
        if (!executor.isLogicalClient()) {
            clearChargeGlow(container.getServerExecutor().getOriginal());
        }
    }

    /**
     * On the server, a katana without soul jade is released automatically once the charge reaches
     * TIER2_TICKS. With soul jade the hold can continue toward TIER3_TICKS. The key state is
     * cleared first, so canExecute and isCharging no longer see the key held.
     */
    @Override
    public void holdTick(SkillContainer container) {
        ChargeableSkill.super.holdTick(container);
        if (container.getExecutor().isLogicalClient()) return;
        ServerPlayerPatch serverPatch = container.getServerExecutor();
        if (serverPatch == null) return;
        ServerPlayer player = serverPatch.getOriginal();
        if (KatanaInfusion.hasSoulJade(player.m_21205_())) return;
        if (serverPatch.getAccumulatedChargeAmount() < ChargeParams.TIER2_TICKS) return;
        ChargeKeyState.clear(player.m_20148_());
        executeOnServer(container, null);
    }

    /**
     * The charge picks the result. Below TIER1_TICKS it plays the first combo strike. From
     * TIER1_TICKS it plays the sliding or static iai slash. From TIER3_TICKS with a soul-jade
     * katana it plays the falling-cloud attack. perfect only reaches scheduleHundredCuts on the
     * non-third-tier path, where it means the charge reached TIER2_TICKS.
     */
    public void onStopHolding(SkillContainer container, SPSkillExecutionFeedback feedback) {
        PlayerPatch<?> executor = container.getExecutor();
        int charge = executor.getAccumulatedChargeAmount();
        boolean charged = charge >= ChargeParams.TIER1_TICKS;
        boolean thirdTier = charge >= ChargeParams.TIER3_TICKS
                && KatanaInfusion.hasSoulJade(executor.getOriginal().m_21205_());
        boolean perfect = thirdTier || charge >= ChargeParams.TIER2_TICKS;
        // Defaults to static if no charge was recorded for this player.
        boolean sliding = ACTIVE_CHARGE_SLIDE.getOrDefault(executor.getOriginal().m_20148_(), false);
        if (thirdTier) {
            executor.playAnimationSynchronized(ModAnimations.QINGYING_FALLING_CLOUD, 0.0F);
            if (!executor.isLogicalClient()) {
                QingyingFallingCloudEvents.start(container.getServerExecutor().getOriginal());
            }
        } else if (charged) {
            executor.playAnimationSynchronized(sliding ? ModAnimations.IAI_SLASH : ModAnimations.IAI_SLASH_STATIC, 0.0F);
        } else {
            // A short charge falls back to the first combo strike.
            executor.playAnimationSynchronized(ModAnimations.KATANA_AUTO1, 0.0F);
        }
        if (!executor.isLogicalClient()) {
            ServerPlayer player = container.getServerExecutor().getOriginal();
            clearChargeGlow(player);
            if (thirdTier) {
                player.m_5661_(Component.m_237115_(
                        "message.ralnedor.qingying_falling_cloud"), true);
            }
            // Only a regular charged slash arms the basic-attack guard, sets or clears the
            // post-slide dash, resets the combo and schedules the hundred cuts. The falling-cloud
            // attack and the fallback strike skip all of this.
            if (charged && !thirdTier) {
                BasicAttackGuard.arm(player);
                if (sliding) {
                    AutoAttackEvents.markPostSlideDash(player);
                } else {
                    AutoAttackEvents.clearPostSlideDash(player);
                }
                resetComboCounter(container);
                CombatEvents.scheduleHundredCuts(player, perfect);
            }
        }
        // The hold is always ended on the server, whichever attack was chosen.
        cancelOnServer(container, null);
    }

    /**
     * Includes IAI_SLASH_DASH, which this class never plays itself, so a dash slash started
     * elsewhere also releases the guard.
     */
    private static boolean isChargedSlash(AssetAccessor<? extends StaticAnimation> animation) {
        return animation.equals(ModAnimations.IAI_SLASH)
                || animation.equals(ModAnimations.IAI_SLASH_STATIC)
                || animation.equals(ModAnimations.IAI_SLASH_DASH)
                || animation.equals(ModAnimations.QINGYING_FALLING_CLOUD);
    }

    /**
     * Used only on the server. The presence of a key marks the glow as applied, and an empty
     * string records that the player had no team.
     */
    private static final Map<UUID, String> PREVIOUS_TEAM = new HashMap<>();

    /**
     * Returns early if the glow is already applied, so a second call can't overwrite the saved
     * team with the glow team. The team is created on first use and colored AQUA.
     */
    private static void applyChargeGlow(ServerPlayer player) {
        if (PREVIOUS_TEAM.containsKey(player.m_20148_())) return;
        Scoreboard scoreboard = player.m_284548_().m_6188_();
        PlayerTeam current = scoreboard.m_83500_(player.m_6302_());
        PREVIOUS_TEAM.put(player.m_20148_(), current == null ? "" : current.m_5758_());
        PlayerTeam glowTeam = scoreboard.m_83489_(GLOW_TEAM_NAME);
        if (glowTeam == null) {
            glowTeam = scoreboard.m_83492_(GLOW_TEAM_NAME);
            glowTeam.m_83351_(ChatFormatting.AQUA);
        }
        if (scoreboard.m_83500_(player.m_6302_()) != glowTeam) {
            scoreboard.m_6546_(player.m_6302_(), glowTeam);
        }
        player.m_146915_(true);
    }

    /**
     * Sets the basic-attack combo counter to 0. It does nothing if there is no server patch or the
     * basic-attack slot is empty.
     */
    private static void resetComboCounter(SkillContainer container) {
        ServerPlayerPatch patch = container.getServerExecutor();
        if (patch == null) {
            return;
        }
        SkillContainer basicAttack = patch.getSkill(SkillSlots.BASIC_ATTACK);
        if (basicAttack == null || basicAttack.isEmpty()) {
            return;
        }
        basicAttack.getDataManager().setData(SkillDataKeys.COMBO_COUNTER.get(), 0);
    }

    /**
     * Also works when no glow was applied: the player only leaves the glow team if they are on it.
     * The earlier team is rejoined only if it still exists and the player is in no team by then.
     */
    private static void clearChargeGlow(ServerPlayer player) {
        String previous = PREVIOUS_TEAM.remove(player.m_20148_());
        Scoreboard scoreboard = player.m_284548_().m_6188_();
        PlayerTeam glowTeam = scoreboard.m_83489_(GLOW_TEAM_NAME);
        if (glowTeam != null && scoreboard.m_83500_(player.m_6302_()) == glowTeam) {
            scoreboard.m_6519_(player.m_6302_(), glowTeam);
        }
        if (previous != null && !previous.isEmpty()) {
            PlayerTeam originalTeam = scoreboard.m_83489_(previous);
            if (originalTeam != null && scoreboard.m_83500_(player.m_6302_()) == null) {
                scoreboard.m_6546_(player.m_6302_(), originalTeam);
            }
        }
        player.m_146915_(false);
    }

    /**
     * Ends a running IAI_SLASH hold on the server, then clears the glow in any case.
     */
    public static void forceClearServerState(ServerPlayer player) {
        ServerPlayerPatch patch = EpicFightCapabilities.getEntityPatch(player, ServerPlayerPatch.class);
        if (patch != null && patch.isHoldingSkill(ModSkills.IAI_SLASH)) {
            patch.resetHolding();
        }
        clearChargeGlow(player);
    }

    @OnlyIn(Dist.CLIENT)
    public KeyMapping getKeyMapping() {
        return ModKeyMappings.CHARGE;
    }

    @OnlyIn(Dist.CLIENT)
    public boolean shouldDraw(SkillContainer container) {
        return false;
    }

    @Override
    public WeaponInnateSkill registerPropertiesToAnimation() {
        for (AttackAnimation.Phase phase : ModAnimations.IAI_SLASH.get().phases) {
            phase.addProperties(this.properties.get(0).entrySet());
        }
        for (AttackAnimation.Phase phase : ModAnimations.IAI_SLASH_STATIC.get().phases) {
            phase.addProperties(this.properties.get(0).entrySet());
        }
        for (AttackAnimation.Phase phase : ModAnimations.IAI_SLASH_DASH.get().phases) {
            phase.addProperties(this.properties.get(0).entrySet());
        }

        return this;
    }

    @Override
    public List<Component> getTooltipOnItem(ItemStack itemStack, CapabilityItem cap, PlayerPatch<?> playerCap) {
        List<Component> list = super.getTooltipOnItem(itemStack, cap, playerCap);
        this.generateTooltipforPhase(list, itemStack, cap, playerCap, this.properties.get(0), "Each Strike:");
        return list;
    }
}
