package com.ralnedor.naraka.combat;

import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Tracks which players are currently holding the charge key. Backed by a
 * concurrent set so it can be written and read from different threads.
 */
public final class ChargeKeyState {

    /**
     * A player is held while the ID is present. Setting false and clear both remove it, so
     * repeated calls are harmless.
     */
    private static final Set<UUID> HELD = ConcurrentHashMap.newKeySet();

    private ChargeKeyState() {}

    public static void set(final UUID playerId, final boolean held) {
        if (held) HELD.add(playerId);
        else HELD.remove(playerId);
    }

    public static boolean isHeld(final UUID playerId) {
        return HELD.contains(playerId);
    }

    public static void clear(final UUID playerId) {
        HELD.remove(playerId);
    }
}
