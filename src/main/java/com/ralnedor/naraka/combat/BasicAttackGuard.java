/*
 * Keeps one expiry time per player for a basic-attack guard. Each arm method stores the current
 * level time (m_46467_) plus its fixed duration, release drops the entry, and isActive reports
 * whether that time has not yet passed. A new arm always overwrites the old expiry, so armEndGrace
 * can shorten a guard that arm set moments earlier.
 */
package com.ralnedor.naraka.combat;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;

/** Server-side timed guard for basic attack input, keyed by player. */
public final class BasicAttackGuard {

    private static final long ATTACK_FALLBACK_TICKS = 40L;
    private static final long AUTO3_REFRESH_TICKS = 40L;
    private static final long END_GRACE_TICKS = 10L;

    private static final Map<UUID, Long> GUARD_UNTIL = new HashMap<>();

    private BasicAttackGuard() {}

    public static void arm(final ServerPlayer player) {
        guardUntil(player, ATTACK_FALLBACK_TICKS);
    }

    public static void armAuto3(final ServerPlayer player) {
        guardUntil(player, AUTO3_REFRESH_TICKS);
    }

    public static void armEndGrace(final ServerPlayer player) {
        guardUntil(player, END_GRACE_TICKS);
    }

    public static void release(final UUID playerId) {
        GUARD_UNTIL.remove(playerId);
    }

    public static boolean isActive(final ServerPlayer player) {
        final Long until = GUARD_UNTIL.get(player.m_20148_());
        if (until == null) return false;
        final long now = player.m_284548_().m_46467_();
        // The guard still counts as active on the expiry tick itself. An expired entry is removed
        // here, on the first check after it expires.
        if (now > until) {
            GUARD_UNTIL.remove(player.m_20148_());
            return false;
        }
        return true;
    }

    private static void guardUntil(final ServerPlayer player, final long durationTicks) {
        GUARD_UNTIL.put(player.m_20148_(), player.m_284548_().m_46467_() + durationTicks);
    }
}
