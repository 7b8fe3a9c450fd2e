/*
 * Tests three combat timers on one game host shared by the whole class: the hit stun put on mobs,
 * the per-mob decay that shortens repeated stuns, and the guard armed on a player's basic attack.
 * Time moves only through host tick commands, and results are read from the helpers or from lines
 * drained out of the host log.
 */
package com.ralnedor.naraka;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralnedor.example.ExampleHost;
import com.ralnedor.naraka.combat.BasicAttackGuard;
import com.ralnedor.naraka.combat.HitStun;
import com.ralnedor.naraka.combat.QingyuStunDecay;

import host.HostLog;

import java.nio.file.Path;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobCategory;
import net.minecraftforge.common.Tags;

class CombatRulesTest {
    @TempDir
    static Path gameDir;
    static ExampleHost host;

    @BeforeAll
    static void start() {
        host = new ExampleHost(gameDir);
    }

    private static Mob spawn(EntityType<Mob> type) {
        Mob mob = type.m_20615_(host.serverLevel);
        mob.m_6034_(0.5D, 0.0D, 20.0D);
        host.serverLevel.m_7967_(mob);
        return mob;
    }

    @Test
    void aStunnedMobStaysPutUnderEpicFightsLongStunWhileABossIsNeverStunned() {
        Mob mob = spawn(EntityType.f_20501_);
        HitStun.apply(mob, 1.0F);
        mob.m_20334_(0.5D, 0.0D, 0.5D);
        HostLog.drain();
        host.act("tick");
        assertTrue(HostLog.drain().contains("[server] " + mob + " stunned LONG for 1.00 s"));
        assertEquals(0.0D, mob.m_20184_().m_165924_());
        // After 1 + 18 = 19 ticks the mob is still stunned, and after 21 it is not, which brackets
        // the 1.00 s (20-tick) stun the log reported.
        host.act("tick 18");
        assertTrue(HitStun.isStunned(mob));
        host.act("tick 2");
        assertFalse(HitStun.isStunned(mob));

        EntityType<Mob> bossType = new EntityType<>(Mob::new, MobCategory.MONSTER, 0.6F, 1.95F, 8, 3, "boss");
        bossType.tags().add(Tags.EntityTypes.BOSSES);
        Mob boss = spawn(bossType);
        HitStun.apply(boss, 1.0F);
        assertFalse(HitStun.isStunned(boss));
        // A boss's scale never decays: two calls in a row both give 1.0, where an ordinary mob's
        // second call gives 0.9.
        assertEquals(1.0F, QingyuStunDecay.nextScale(boss));
        assertEquals(1.0F, QingyuStunDecay.nextScale(boss));
    }

    @Test
    void eachHitWithinSixtyTicksShortensTheStunByATenthDownToATenth() {
        Mob mob = spawn(EntityType.f_20501_);
        // Hit n expects 1.0 - 0.1 n, floored at 0.1: hits 0 to 9 step from 1.0 down to 0.1, and
        // hits 10 and 11 stay at 0.1 instead of reaching zero or going negative.
        for (int hit = 0; hit < 12; hit++) {
            assertEquals(Math.max(0.1F, 1.0F - 0.1F * hit), QingyuStunDecay.nextScale(mob), 1.0E-6F);
        }
        host.act("tick 60");
        assertEquals(0.1F, QingyuStunDecay.nextScale(mob), 1.0E-6F);
        host.act("tick 61");
        assertEquals(1.0F, QingyuStunDecay.nextScale(mob));
    }

    @Test
    void theBasicAttackGuardHoldsThroughItsExpiryTickAndLapsesAfter() {
        // The guard is still active 40 ticks after arming and lapses one tick later, so its expiry
        // tick still counts as active.
        BasicAttackGuard.arm(host.serverPlayer);
        host.act("tick 40");
        assertTrue(BasicAttackGuard.isActive(host.serverPlayer));
        host.act("tick");
        assertFalse(BasicAttackGuard.isActive(host.serverPlayer));
    }
}
