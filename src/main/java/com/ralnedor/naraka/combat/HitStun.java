/*
 * Tracks timed stuns for living entities in one static map keyed by entity UUID. apply adds an
 * entry or lengthens an existing one, and the END phase of each server tick counts every entry
 * down. Each tick, an entry's target is frozen in place, and an Epic Fight LONG stun is re-sent on
 * the first tick and whenever the remaining ticks are a multiple of REAPPLY_INTERVAL. Entries are
 * dropped once they run out or their target fails the checks in the tick loop; isStunned and clear
 * read and remove the same map.
 */
package com.ralnedor.naraka.combat;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraftforge.common.Tags;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.HurtableEntityPatch;
import yesman.epicfight.world.capabilities.entitypatch.boss.BossPatch;
import yesman.epicfight.world.damagesource.StunType;

@Mod.EventBusSubscriber(modid = "ralnedor", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class HitStun {

    /**
     * The LONG stun is re-sent when the remaining ticks are divisible by this value. Example: a
     * 30-tick stun sends it at 30 (the first tick), then at 24 and 12, for 1.5 s, 1.2 s and 0.6 s.
     */
    private static final int REAPPLY_INTERVAL = 12;
    private static final Map<UUID, Stun> ACTIVE = new HashMap<>();

    private HitStun() {
    }

    /**
     * Silently ignores null targets, non-positive durations, targets whose m_9236_().m_5776_() is
     * true, players holding charge super armor, targets whose m_6084_() is false, and bosses.
     */
    public static void apply(LivingEntity target, float seconds) {
        if (target == null || seconds <= 0.0F || target.m_9236_().m_5776_()) {
            return;
        }
        if (target instanceof ServerPlayer player && ChargeSuperArmor.hasSuperArmor(player)) {
            return;
        }
        if (!target.m_6084_() || isBoss(target)) {
            return;
        }
        // Seconds become ticks at 20 per second, with at least one tick: 0.5 s gives 10, and 0.01
        // s rounds to 0 and is raised to 1.
        int ticks = Math.max(1, Math.round(seconds * 20.0F));
        Stun stun = ACTIVE.get(target.m_20148_());
        if (stun == null) {
            ACTIVE.put(target.m_20148_(), new Stun(target, ticks));
        } else {
            // A new hit never shortens a running stun, and initial keeps its first value. If
            // remaining is raised from 5 to 40 with initial 30, no stun is sent until remaining
            // reaches 36.
            stun.remaining = Math.max(stun.remaining, ticks);
        }
    }

    /**
     * Counts as a boss if the entity type has the Forge BOSSES tag or its Epic Fight hurtable
     * patch is a BossPatch.
     */
    public static boolean isBoss(LivingEntity target) {
        if (target.m_6095_().m_204039_(Tags.EntityTypes.BOSSES)) {
            return true;
        }
        return EpicFightCapabilities.getUnparameterizedEntityPatch(target, HurtableEntityPatch.class)
                .filter(patch -> patch instanceof BossPatch)
                .isPresent();
    }

    /**
     * Stays true for one tick after the last frozen tick, because spent entries are only removed
     * on the next pass.
     */
    public static boolean isStunned(LivingEntity target) {
        return target != null && ACTIVE.containsKey(target.m_20148_());
    }

    public static void clear(LivingEntity target) {
        if (target != null) {
            ACTIVE.remove(target.m_20148_());
        }
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // Only the END phase counts down, so each entry loses exactly one tick per server tick.
        if (event.phase != TickEvent.Phase.END || ACTIVE.isEmpty()) {
            return;
        }
        Iterator<Map.Entry<UUID, Stun>> iterator = ACTIVE.entrySet().iterator();
        while (iterator.hasNext()) {
            Stun stun = iterator.next().getValue();
            LivingEntity target = stun.target;
            // Entries are removed through the iterator, because removing through the map while
            // iterating would throw.
            if (target == null || !target.m_6084_() || target.m_213877_()) {
                iterator.remove();
                continue;
            }
            // The last decrement leaves remaining at 0, so a 1-tick stun is frozen once and
            // removed on the following tick.
            if (stun.remaining <= 0) {
                iterator.remove();
                continue;
            }
            freeze(target);
            if (stun.remaining == stun.initial || stun.remaining % REAPPLY_INTERVAL == 0) {
                EpicFightCapabilities.getUnparameterizedEntityPatch(target, HurtableEntityPatch.class)
                        .ifPresent(patch -> patch.applyStun(StunType.LONG, Math.max(0.05F, stun.remaining / 20.0F)));
            }
            stun.remaining--;
        }
    }

    /**
     * Runs on every tick an entry is live. It also calls m_26573_() on a Mob's m_21573_(), and
     * sets f_19812_ only when the target's level is a ServerLevel.
     */
    private static void freeze(LivingEntity target) {
        // Zero movement input and horizontal velocity, keeping only the vertical component.
        target.f_20902_ = 0.0F;
        target.f_20900_ = 0.0F;
        target.f_20901_ = 0.0F;
        target.m_20334_(0.0, target.m_20184_().f_82480_, 0.0);
        target.f_19864_ = true;

        if (target instanceof Mob mob) {
            mob.m_21573_().m_26573_();
        }
        if (target.m_9236_() instanceof ServerLevel) {
            target.f_19812_ = true;
        }
    }

    /**
     * Holds a strong reference to the target, so an entry lives until the tick loop or clear
     * removes it. initial is fixed at creation, and only remaining counts down.
     */
    private static final class Stun {
        final LivingEntity target;
        final int initial;
        int remaining;

        Stun(LivingEntity target, int ticks) {
            this.target = target;
            this.initial = ticks;
            this.remaining = ticks;
        }
    }
}
