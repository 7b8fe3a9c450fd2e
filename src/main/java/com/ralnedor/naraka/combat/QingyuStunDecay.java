/*
 * Scales each stun by how many times the same target was hit inside the reset window, so rapid
 * strikes stun less and less. nextScale reads and updates a record in ACTIVE keyed by the target's
 * UUID, and callers multiply their stun length by its result. hits reads that record and clear
 * drops it. A server tick handler sweeps ACTIVE at most once per cleanup interval, removing
 * records whose last hit is older than the reset window or dated after the current tick.
 */
package com.ralnedor.naraka.combat;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * 硬直递减机制。
 *
 * <p>连续快速命中同一目标时，每次受到的硬直时长逐次缩短。
 * 目标每 3 秒无新攻击则递减重置，下一次攻击从完整硬直开始。
 * Boss 例外，始终承受完整硬直。</p>
 */
@Mod.EventBusSubscriber(modid = "ralnedor", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class QingyuStunDecay {

    private static final float DECREASE_PER_HIT = 0.1F;
    private static final float MIN_SCALE = 0.1F;
    private static final int RESET_TICKS = 60;
    private static final int CLEANUP_INTERVAL = 100;

    /**
     * One record per target UUID. nextScale creates or replaces a record; clear and the tick sweep
     * remove them.
     */
    private static final Map<UUID, Decay> ACTIVE = new HashMap<>();
    private static long lastCleanup;

    private QingyuStunDecay() {
    }

    /**
     * 返回当前这一击应使用的硬直缩放倍率，并递增内部命中计数。
     * 对 Boss 返回 1.0（始终满硬直）。
     */
    public static float nextScale(LivingEntity target) {
        if (target == null || target.m_9236_() == null) {
            return 1.0F;
        }
        if (HitStun.isBoss(target)) {
            return 1.0F;
        }
        long now = target.m_9236_().m_46467_();
        Decay decay = ACTIVE.get(target.m_20148_());
        // A stale record, or one dated after now as in a world opened later, is replaced rather
        // than reused, so the hit right after a pause is scaled from zero prior hits.
        if (decay == null || now - decay.lastHitTick > RESET_TICKS || now < decay.lastHitTick) {
            decay = new Decay();
        }
        // The scale uses the count from before this hit: 0 prior hits give 1.0 and 3 give 0.7.
        // From 9 prior hits on, it stays at the 0.1 floor.
        float scale = Math.max(MIN_SCALE, 1.0F - DECREASE_PER_HIT * decay.hits);
        decay.hits++;
        decay.lastHitTick = now;
        ACTIVE.put(target.m_20148_(), decay);
        return scale;
    }

    public static int hits(LivingEntity target) {
        Decay decay = target == null ? null : ACTIVE.get(target.m_20148_());
        return decay == null ? 0 : decay.hits;
    }

    public static void clear(LivingEntity target) {
        if (target != null) {
            ACTIVE.remove(target.m_20148_());
        }
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END || ACTIVE.isEmpty()) {
            return;
        }
        MinecraftServer server = event.getServer();
        long now = server.m_129783_().m_46467_();
        // The sweep is skipped until CLEANUP_INTERVAL ticks have passed since the last one. The
        // exception is a tick that has moved behind lastCleanup, which forces an immediate sweep.
        if (now - lastCleanup < CLEANUP_INTERVAL && now >= lastCleanup) {
            return;
        }
        lastCleanup = now;
        Iterator<Map.Entry<UUID, Decay>> it = ACTIVE.entrySet().iterator();
        while (it.hasNext()) {
            long lastHit = it.next().getValue().lastHitTick;
            // Uses the same staleness test as nextScale, so a record removed here is one nextScale
            // would have replaced anyway.
            if (now - lastHit > RESET_TICKS || now < lastHit) {
                it.remove();
            }
        }
    }

    private static final class Decay {
        int hits;
        long lastHitTick;
    }
}
