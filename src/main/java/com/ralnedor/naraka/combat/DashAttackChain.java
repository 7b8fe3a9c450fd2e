package com.ralnedor.naraka.combat;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;

import yesman.epicfight.skill.SkillContainer;
import yesman.epicfight.skill.SkillDataKeys;
import yesman.epicfight.skill.SkillSlots;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;

/**
 * Server-side bookkeeping for basic attacks started while sprinting.
 *
 * The first grounded sprint attack marks the dash as spent and opens a
 * follow-up window; the next basic attack inside that window resets the
 * combo counter to 1. Further sprint attacks while the dash is spent have
 * sprint forced off. {@link #reset} re-arms the dash.
 */
public final class DashAttackChain {

    /** Length of the follow-up window after a dash attack, in ticks. */
    private static final int FOLLOW_UP_WINDOW_TICKS = 40;

    /** Per-player state. */
    private static final Map<UUID, State> STATES = new HashMap<>();

    private DashAttackChain() {}

    /**
     * State entries are created on first use and live until clear is called.
     */
    private static State state(ServerPlayer player) {
        return STATES.computeIfAbsent(player.m_20148_(), id -> new State());
    }

    /** Called before a basic attack is executed. */
    public static void beforeBasicAttack(ServerPlayer player) {
        State st = state(player);

        // ── Consume the follow-up window if one is open ──────────────────
        if (st.auto2Until != 0) {
            // The window closes on the first basic attack after opening, even if that attack came
            // too late, and the combo resets only if it was in time.
            boolean inWindow = player.f_19797_ <= st.auto2Until;
            st.auto2Until = 0;
            if (inWindow) {
                setComboCounter(player, 1);
            }
        }

        // ── Grounded sprint attack handling ──────────────────────────────
        if (!player.m_20142_() || !player.m_20096_() || player.m_20159_()) {
            return; // not sprinting on the ground
        }
        if (st.dashSpent) {
            // Dash already used — this attack runs with sprint forced off.
            AutoAttackEvents.forceSprintOffForAttack(player);
            return;
        }
        // First sprint attack: mark the dash spent and open the follow-up window.
        st.dashSpent = true;
        // Example: a dash at tick 200 makes any basic attack up to tick 240 reset the combo to 1.
        st.auto2Until = player.f_19797_ + FOLLOW_UP_WINDOW_TICKS;
    }

    /** Re-arms the dash for the player. */
    public static void reset(ServerPlayer player) {
        if (player == null) return;
        State st = STATES.get(player.m_20148_());
        if (st == null) return;
        // An open follow-up window survives reset and can still be consumed.
        st.dashSpent = false;
        // auto2Until is left as-is.
    }

    /** Clears per-player state. */
    public static void clear(UUID playerId) {
        STATES.remove(playerId);
    }

    /**
     * Sets EpicFight's basic-attack combo counter. No-op when the player has
     * no patch or no basic attack skill.
     */
    private static void setComboCounter(ServerPlayer player, int value) {
        ServerPlayerPatch patch = EpicFightCapabilities.getEntityPatch(
                player, ServerPlayerPatch.class);
        if (patch == null) return;
        SkillContainer basicAttack = patch.getSkill(SkillSlots.BASIC_ATTACK);
        if (basicAttack == null || basicAttack.isEmpty()) return;
        basicAttack.getDataManager().setData(SkillDataKeys.COMBO_COUNTER.get(), value);
    }

    private static final class State {
        boolean dashSpent;
        /**
         * Holds the player's tick count; 0 means no window is open.
         */
        int auto2Until;
    }
}
