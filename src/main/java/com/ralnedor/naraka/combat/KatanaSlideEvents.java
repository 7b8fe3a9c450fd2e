package com.ralnedor.naraka.combat;

import com.ralnedor.naraka.ModAnimations;
import com.ralnedor.naraka.ModItems;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;

@Mod.EventBusSubscriber(modid = "ralnedor", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class KatanaSlideEvents {
    private static final int SERVER_COOLDOWN_TICKS = 8; // 0.4s
    private static final Map<UUID, Integer> LAST_SLIDE_TICK = new ConcurrentHashMap<>();
    private static final Map<UUID, Integer> SLIDE_START_TICK = new ConcurrentHashMap<>();
    private static final int AIR_ATTACK_BLOCK_TICKS = 15;
    private static final Map<UUID, Integer> AIR_ATTACK_BLOCKED_UNTIL = new ConcurrentHashMap<>();

    private KatanaSlideEvents() {
    }

    /**
     * Records a slide start for a grounded, unmounted, non-flying player holding the katana;
     * silently ignores every other case.
     */
    public static void request(ServerPlayer player, float directionX, float directionZ) {
        if (player == null || player.m_21224_() || !player.m_20096_() || player.m_21255_()
                || player.m_20159_() || player.m_150110_().f_35935_) {
            return;
        }
        if (!player.m_21205_().m_150930_(ModItems.KATANA.get())) return;
        if (WallCombatEvents.blocksBasicAttack(player)) return;
        // Rejects NaN or infinite input and near-zero directions (squared length under 1e-4, i.e.
        // length under 0.01).
        if (!Float.isFinite(directionX) || !Float.isFinite(directionZ)
                || directionX * directionX + directionZ * directionZ < 1e-4f) {
            return;
        }
        int last = LAST_SLIDE_TICK.getOrDefault(player.m_20148_(), Integer.MIN_VALUE);
        // Integer.MIN_VALUE marks a player with no recorded slide, so the first request is never
        // throttled; otherwise a new slide needs at least 8 ticks since the last one. A tick count
        // below the recorded one belongs to a respawned player, whose count starts again.
        if (last != Integer.MIN_VALUE && player.f_19797_ >= last
                && player.f_19797_ - last < SERVER_COOLDOWN_TICKS) return;
        LAST_SLIDE_TICK.put(player.m_20148_(), player.f_19797_);
        SLIDE_START_TICK.put(player.m_20148_(), player.f_19797_);
    }

    public static void cancel(ServerPlayer player) {
        if (player == null) return;
        // Without an Epic Fight patch nothing is cleared, including the slide start tick.
        ServerPlayerPatch patch = EpicFightCapabilities.getEntityPatch(player, ServerPlayerPatch.class);
        if (patch == null) return;
        SLIDE_START_TICK.remove(player.m_20148_());
        patch.stopPlaying(ModAnimations.KATANA_SLIDE);
        patch.stopPlaying(ModAnimations.KATANA_SLIDE_HOLD);
        patch.updateMotion(true);
    }

    public static void markJumpCancel(ServerPlayer player) {
        if (player == null) return;
        SLIDE_START_TICK.remove(player.m_20148_());
        // Blocks air attacks through tickCount + 15; blocksAirAttack still blocks on that last
        // tick because it only clears once tickCount is greater.
        AIR_ATTACK_BLOCKED_UNTIL.put(player.m_20148_(), player.f_19797_ + AIR_ATTACK_BLOCK_TICKS);
    }

    public static boolean blocksAirAttack(ServerPlayer player) {
        if (player == null) return false;
        Integer until = AIR_ATTACK_BLOCKED_UNTIL.get(player.m_20148_());
        if (until == null) return false;
        // Expired entries are removed lazily here, so a player who never queries again keeps an
        // entry in the map. An entry more than 15 ticks ahead was made before a respawn restarted
        // the tick count.
        if (player.f_19797_ > until || until - player.f_19797_ > AIR_ATTACK_BLOCK_TICKS) {
            AIR_ATTACK_BLOCKED_UNTIL.remove(player.m_20148_());
            return false;
        }
        return true;
    }

    @SubscribeEvent
    public static void onPlayerLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
        UUID id = event.getEntity().m_20148_();
        LAST_SLIDE_TICK.remove(id);
        SLIDE_START_TICK.remove(id);
        AIR_ATTACK_BLOCKED_UNTIL.remove(id);
    }
}
