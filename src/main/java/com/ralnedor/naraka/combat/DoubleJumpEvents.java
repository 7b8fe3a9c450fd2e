package com.ralnedor.naraka.combat;

import com.ralnedor.naraka.ModAnimations;
import com.ralnedor.naraka.ModItems;

import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;

/**
 * Server-side double jump: one extra jump per airtime while holding the
 * katana. The per-player "used" flag is cleared on landing or death.
 */
@Mod.EventBusSubscriber(modid = "ralnedor", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class DoubleJumpEvents {

    public static final double NORMAL_JUMP_VELOCITY = 0.42;
    /**
     * This is √1.5 times the normal jump speed, so the second jump rises about 1.5 times as high.
     */
    public static final double DOUBLE_JUMP_VELOCITY = NORMAL_JUMP_VELOCITY * Math.sqrt(1.5);

    /** Added on second-jump request, removed on landing / death. */
    private static final Set<UUID> usedInAir = ConcurrentHashMap.newKeySet();

    private DoubleJumpEvents() {}

    /**
     * Plays the double-jump animation if the player is airborne, not gliding,
     * riding or flying, holds the katana, is not blocked by wall combat and
     * has not used the double jump in this airtime.
     */
    public static void request(final ServerPlayer player) {
        if (player == null || player.m_21224_() || player.m_20096_() || player.m_21255_() || player.m_20159_()
                || player.m_150110_().f_35935_ || !player.m_21205_().m_150930_(ModItems.KATANA.get())
                || WallCombatEvents.blocksBasicAttack(player) || !usedInAir.add(player.m_20148_())) {
            return;
        }
        final ServerPlayerPatch patch = EpicFightCapabilities.getEntityPatch(player, ServerPlayerPatch.class);
        if (patch == null) {
            // Roll back the claim so a retry can still succeed.
            usedInAir.remove(player.m_20148_());
            return;
        }
        patch.playAnimationSynchronized(ModAnimations.KATANA_DOUBLE_JUMP, 0.05F);
    }

    // ── Player tick — landing/death cleanup ────────────────────────────

    @SubscribeEvent
    public static void onPlayerTick(final TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        // Only the server copy of the player clears the flag, matching where request runs.
        if (event.player.m_9236_().m_5776_()) return;
        if (event.player.m_20096_() || event.player.m_21224_()) {
            usedInAir.remove(event.player.m_20148_());
        }
    }
}
