/*
 * Plays the katana's basic-attack chain on one shared host, with the player facing +z. It checks
 * which clips the server reports, what they hit and how far they reach, and how the combo-3
 * finisher sequence runs. Helpers run host commands and drain the log, spawn mobs relative to the
 * player, and pull clip names out of basic-attack lines. Each test first calls settle so the
 * previous test's clips end and its combo lapses. The last test adds a hurt listener to count the
 * finisher's pulses.
 */
package com.ralnedor.naraka;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralnedor.example.ExampleHost;
import com.ralnedor.naraka.client.Auto3ControlLockClientEvents;
import com.ralnedor.naraka.combat.Auto3SpecialEvents;
import com.ralnedor.naraka.combat.HitStun;

import host.HostLog;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.EventPriority;

class KatanaCombosTest {
    private static final String PHASE2 = "ralnedor:biped/combat/katana_auto3_phase2";

    @TempDir
    static Path gameDir;
    static ExampleHost host;

    @BeforeAll
    static void start() {
        host = new ExampleHost(gameDir);
        play("give katana", "look 0 0", "tick 20");
    }

    private static List<String> play(String... lines) {
        for (String line : lines) {
            host.act(line);
        }
        return HostLog.drain();
    }

    /** A mob at the offset (x, z) from the player; the player faces +z. */
    private static Mob spawn(double x, double z) {
        host.act("spawn ~" + x + " ~0 ~" + z);
        List<Entity> entities = host.serverLevel.getEntities();
        return (Mob) entities.get(entities.size() - 1);
    }

    /** The clips the server's basic attack played, in order. */
    private static List<String> basicAttacks(List<String> log) {
        List<String> clips = new ArrayList<>();
        log.stream().filter(line -> line.startsWith("[server] Player basic attack "))
                .forEach(line -> clips.add(line.split(" ")[4].replace("ralnedor:biped/combat/", "").replace(",", "")));
        return clips;
    }

    private static long count(List<String> log, String part) {
        return log.stream().filter(line -> line.contains(part)).count();
    }

    /** Lets the last test's clips end and its combo lapse (16 ticks out of action). */
    private static void settle() {
        play("release forward", "release sprint", "tick 60");
    }

    @Test
    void threeAttacksPlayCombosOneToThreeAndCombo3EndsInTheFinisher() {
        settle();
        Mob ahead = spawn(0, 2.5);
        Mob behind = spawn(0, -2);
        List<String> log = play("tap attack", "tick 18", "tap attack", "tick 18");
        // Two attacks 18 ticks apart play combos 1 and 2. The mob 2.5 ahead is hit for 7.50, while
        // the mob 2 behind keeps its full 20 health.
        assertEquals(List.of("katana_auto1", "katana_auto2"), basicAttacks(log));
        assertTrue(log.stream().anyMatch(line -> line.startsWith("[server] Mob[id=" + ahead.m_19879_() + ",")
                && line.contains(" hurt by player for 7.50")));
        assertEquals(3, count(log, "added SlashEffectEntity"));
        assertEquals(20.0F, behind.m_21223_());

        log = play("tap attack", "tick 5");
        assertEquals(List.of("katana_auto3"), basicAttacks(log));
        // Combo 3 sends a zero-byte hide message to the client. The player's z is saved here to
        // measure how far the sequence moves it.
        assertTrue(log.contains("[network] server -> client Auto3Hide (0 bytes)"));
        assertTrue(host.player.m_20145_());
        double hiddenZ = host.player.m_20189_();

        log = new ArrayList<>(log);
        log.addAll(play("tick 45"));
        assertEquals(15, count(log, "added BeamEntity"));
        assertTrue(log.contains("[server] animation started " + PHASE2));
        // When the sequence ends, the player is 4 blocks below the saved z, within 0.001. Exactly
        // one sheath sound and one ring have appeared, the control lock is off, and the next
        // attack starts again at combo 1.
        assertEquals(hiddenZ - 4.0, host.player.m_20189_(), 1.0E-3);
        assertEquals(1, count(log, "sound ralnedor:katana_sheath_in"));
        assertEquals(1, count(log, "added SheathRingEntity"));
        assertFalse(host.player.m_20145_());
        assertFalse(Auto3ControlLockClientEvents.isLocked());
        assertEquals(List.of("katana_auto1"), basicAttacks(play("tap attack")));
    }

    @Test
    void aComboHitReachesThreeBlocksWithinSixtyDegreesOfTheLook() {
        // Without its steps combo 1 hits from where it started.
        settle();
        play("chat /wdwqstep auto1 clear");
        Mob inRange = spawn(0, 2.9);
        Mob tooFar = spawn(0, 3.2);
        Mob inCone = spawn(2 * Math.sin(Math.toRadians(55)), 2 * Math.cos(Math.toRadians(55)));
        Mob outOfCone = spawn(-2 * Math.sin(Math.toRadians(65)), 2 * Math.cos(Math.toRadians(65)));
        Mob behind = spawn(0, -1.5);
        play("tap attack", "tick 7");
        // Health traces the reach. The mobs 2.9 ahead and 55 degrees off the look drop from 20 to
        // 12.5. The mobs 3.2 ahead, 65 degrees off and 1.5 behind keep 20. So reach lies between
        // 2.9 and 3.2 blocks, and the cone's half-angle between 55 and 65 degrees.
        assertEquals(List.of(12.5F, 20.0F, 12.5F, 20.0F, 20.0F), List.of(inRange.m_21223_(), tooFar.m_21223_(),
                inCone.m_21223_(), outOfCone.m_21223_(), behind.m_21223_()));
    }

    @Test
    void aSprintAttackDashesOnceUntilRefreshedAndItsFollowUpWindowLasts40Ticks() {
        settle();
        Mob ahead = spawn(0, 4.5);
        List<String> log = play("press forward", "press sprint", "tick 3", "tap attack", "tick 8", "tap attack", "tick 2");
        // The dash plays the combo-1 clip through its frame-23 hit and slash light, stepping onto the mob ahead.
        assertEquals(12.5F, ahead.m_21223_());
        assertTrue(HitStun.isStunned(ahead));
        assertEquals(1, count(log, "[server] added SlashEffectEntity"), log::toString);
        // The dash is spent: the second sprint attack, on the ground during the coast, has sprint forced off and, in
        // the window, goes on at combo 2.
        assertEquals(List.of("katana_dash", "katana_auto2"), basicAttacks(log));
        // After 40 ticks off sprint, a fresh sprint attack makes the client send a dash refresh,
        // so the dash plays again. The 45-tick wait then outlasts the 40-tick follow-up window, so
        // the next attack falls back to combo 1.
        log = play("release sprint", "release forward", "tick 40", "press forward", "press sprint", "tick 3", "tap attack",
                "release forward", "release sprint", "tick 45", "tap attack", "tick 2");
        assertTrue(log.contains("[network] client -> server DashRefresh (0 bytes)"));
        assertEquals(List.of("katana_dash", "katana_auto1"), basicAttacks(log));
    }

    @Test
    void theFinisherPulsesThreeTimesWithin5Point3AndTheSequenceEndsWhenPhase2Stops() {
        settle();
        // Combos 1 and 2 with the ticks their clips need before the next attack is allowed, then combo 3.
        List<String> log = play("tap attack", "tick 18", "tap attack", "tick 18", "tap attack");
        for (int ticks = 0; !log.contains("[server] animation started " + PHASE2); ticks++) {
            assertTrue(ticks < 40);
            log = play("tick");
        }
        Mob inside = spawn(0, 4.5);
        // One mob is 4.5 ahead and one is 5.5 to the side, which brackets the 5.3 reach named by
        // the test.
        Mob outside = spawn(5.5, 0);
        Map<Entity, Integer> finisherHits = new HashMap<>();
        // At highest priority the listener sees each hurt on the two mobs first. It counts only
        // 22.5 amounts and cancels every hurt, so the mobs survive all pulses.
        MinecraftForge.EVENT_BUS.addListener(EventPriority.HIGHEST, false, LivingHurtEvent.class, event -> {
            // The last beams of phase 1 (attack x 0.5) may still be out; the finisher's pulses deal attack x 3.
            if (event.getEntity() == inside || event.getEntity() == outside) {
                if (event.getAmount() == 22.5F) {
                    finisherHits.merge(event.getEntity(), 1, Integer::sum);
                }
                event.setCanceled(true);
            }
        });
        // Counts phase-2 ticks until the server logs the clip's end, checking on each tick that
        // controls are still locked.
        int ticks = 1;
        while (!play("tick").contains("[server] animation ended " + PHASE2 + ", back to idle")) {
            assertTrue(Auto3ControlLockClientEvents.isLocked());
            ticks++;
        }
        // The clip ended before the 33-tick limit of phase 2, and with it the sequence.
        assertTrue(ticks < 33, "phase 2 lasted " + ticks);
        assertFalse(Auto3ControlLockClientEvents.isLocked());
        assertFalse(Auto3SpecialEvents.isSequenceActive(host.serverPlayer));
        // Only the inside mob appears in the map, with exactly three finisher pulses.
        assertEquals(Map.of(inside, 3), finisherHits);
    }
}
