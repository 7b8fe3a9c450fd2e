/*
 * Drives one shared host through scripted input commands and ticks to check the katana's slide,
 * double jump, Rising Dragon and Qingying Falling Cloud. It reads the results from the drained
 * host log, from entity positions and health, and from the events classes' static queries. The
 * host is built once in start and every test reuses it, so each test inherits the world and player
 * the previous one left behind. settle runs after each test to release keys, deal with the tracked
 * mobs, wait and clear the log. Mobs come only through spawn, which records them in mobs for
 * settle.
 */
package com.ralnedor.naraka;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralnedor.example.ExampleHost;
import com.ralnedor.naraka.combat.DoubleJumpEvents;
import com.ralnedor.naraka.combat.HitStun;
import com.ralnedor.naraka.combat.KatanaSlideEvents;
import com.ralnedor.naraka.combat.QingyingFallingCloudEvents;
import com.ralnedor.naraka.combat.RisingDragonEvents;
import com.ralnedor.naraka.effect.BeamEntity;

import host.HostLog;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.lwjgl.glfw.GLFW;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.Vec3;

/** The slide, the double jump, Rising Dragon and Qingying Falling Cloud. */
class KatanaMovesTest {
    @TempDir
    static Path gameDir;
    static ExampleHost host;
    /**
     * Static because the host and its world outlive each test instance; spawn adds to it and
     * settle empties it.
     */
    static final List<Mob> mobs = new ArrayList<>();

    @BeforeAll
    static void start() {
        host = new ExampleHost(gameDir);
        // Five ticks run before the first test sends any input.
        host.act("tick 5");
    }

    /** Every key up, the spawned mobs gone, and time for the player to land and the moves to end. */
    @AfterEach
    void settle() {
        // Every key any test presses is released, even keys this test never touched, so a held key
        // cannot carry into the next test.
        for (String key : new String[] {"attack", "charge", "jump", "sneak", "sprint", "forward"}) {
            host.act("release " + key);
        }
        mobs.forEach(Entity::m_146870_);
        // Clearing after the loop keeps a later settle from handing the same mobs to m_146870_
        // again.
        mobs.clear();
        // Sixty ticks outlasts the 54-tick Qingying sequence checked below, so a move started near
        // a test's end is over before the next test.
        host.act("tick 60");
        // Draining last throws away the cleanup's own lines, so the next test's first drain holds
        // only its own output.
        HostLog.drain();
    }

    /** A mob at the given offsets from the player, on the ground. */
    private static Mob spawn(double dx, double dz) {
        // The offsets follow "~" to make a relative position string, and y is the literal 0: dx
        // 0.0 and dz 3.5 give "~0.0 0 ~3.5".
        return spawn("~" + dx + " 0 ~" + dz);
    }

    /**
     * Takes the last entity in the server level's list as the new mob, so it relies on the spawned
     * entity being appended at the end; the cast throws if that entity is not a Mob.
     */
    private static Mob spawn(String where) {
        host.act("spawn " + where);
        List<Entity> all = host.serverLevel.getEntities();
        mobs.add((Mob) all.get(all.size() - 1));
        return mobs.get(mobs.size() - 1);
    }

    /**
     * Matches the text anywhere in a line, so a short part such as "slide started" counts whatever
     * prefix the log adds; an empty log gives 0.
     */
    private static long count(List<String> log, String part) {
        return log.stream().filter(line -> line.contains(part)).count();
    }

    /** The highest the mob gets over the next ticks; mobs stand on the ground at y = 0. */
    private static double peak(Mob mob, int ticks) {
        // Starting from the current height means a mob that never leaves the ground reports 0, not
        // some lower value.
        double peak = mob.m_20186_();
        for (int i = 0; i < ticks; i++) {
            // Single host.tick calls let every tick be sampled, which one "tick N" command would
            // not allow.
            host.tick();
            peak = Math.max(peak, mob.m_20186_());
        }
        return peak;
    }

    /**
     * Sneak is held around one attack tap, the input that starts Rising Dragon below, and is
     * released before returning so no key stays down.
     */
    private static void rise() {
        host.act("press sneak");
        host.act("tap attack");
        host.act("release sneak");
    }

    /**
     * Beam hitboxes left by an earlier Qingying tick on only while a sequence runs, at the places of
     * their beams, so each run starts 100 blocks from the last.
     */
    private static void farAway() {
        // Passes x plus 100, y 0 and the current z, so repeated calls step along +x: a player at x
        // 5 goes to 105, then to 205.
        host.player.m_6034_(host.player.m_20185_() + 100.0D, 0.0D, host.player.m_20189_());
        host.act("tick");
    }

    /** A 44-tick charge with the infused katana, released; the next tick is the sequence's age 1. */
    private static void qingying() {
        host.act("give infused_katana");
        // A fixed facing makes the dash direction known; the dash test measures it as a gain in z.
        host.act("look 0 0");
        host.act("press charge");
        host.act("tick 44");
        host.act("release charge");
        HostLog.drain();
    }

    @Test
    void sneakWhileSprintingSlidesWithDecayingSpeedUntilAJumpThatBlocksAirAttacksOnTheServer() {
        // Facing 90 makes forward movement lower x, which is why each step below is taken as the
        // old x minus the new.
        host.act("give katana");
        host.act("look 90 0");
        host.act("press sprint");
        host.act("press forward");
        // Five ticks of sprinting forward come before the sneak, because the next test shows a
        // slide needs a sprint on the ground.
        host.act("tick 5");
        host.act("press sneak");
        host.act("tick");
        List<String> start = HostLog.drain();
        assertTrue(start.contains("[client] animation started ralnedor:biped/living/katana_slide"), start::toString);
        assertTrue(start.contains("[network] client -> server SlideRequest (8 bytes)"));
        // Each step is the x covered in one tick: the first must exceed 0.4, and each later one
        // must be smaller than the one before it.
        double[] steps = new double[10];
        for (int i = 0; i < steps.length; i++) {
            double x = host.player.m_20185_();
            host.tick();
            steps[i] = x - host.player.m_20185_();
            assertTrue(i == 0 ? steps[i] > 0.4D : steps[i] < steps[i - 1], i + ": " + steps[i]);
        }
        // After ten ticks the hold clip has started, so the slide is still running when jump is
        // tapped.
        assertTrue(HostLog.drain().contains("[client] animation started ralnedor:biped/living/katana_slide_hold"));
        host.act("tap jump");
        List<String> jump = HostLog.drain();
        assertTrue(jump.contains("[log INFO] [ralnedor] slide interrupted by jump"), jump::toString);
        assertTrue(jump.contains("[network] client -> server SlideJumpCancel (0 bytes)"));
        host.act("release sneak");
        // Two ticks after the jump the player is in the air; the attack there must be cancelled on
        // the server, because the jump came out of a slide.
        host.act("tick 2");
        host.act("tap attack");
        List<String> attack = HostLog.drain();
        assertTrue(attack.contains("[server] Player basic attack cancelled"), attack::toString);
    }

    @Test
    void aSlideNeedsASprintOnTheGroundWithTheKatanaEndsWithTheSneakKeyAndWaitsEightTicks() {
        // Each try below misses one condition: sneak without sprint, sneak in the air two ticks
        // after a jump, and sneak while holding soul_jade. None of them may log a slide start.
        host.act("give katana");
        host.act("press forward");
        host.act("tick 5");
        host.act("tap sneak");
        host.act("press sprint");
        host.act("tick 5");
        host.act("tap jump");
        host.act("tick 2");
        host.act("tap sneak");
        host.act("tick 20");
        host.act("give soul_jade");
        host.act("tap sneak");
        assertEquals(0, count(HostLog.drain(), "slide started"));

        // With the katana back and sprint and forward still held, one tap starts exactly one
        // slide, and the tap's release ends it.
        host.act("give katana");
        host.act("tick 5");
        host.act("tap sneak");
        host.act("tick");
        List<String> tapped = HostLog.drain();
        assertEquals(1, count(tapped, "slide started"));
        assertTrue(tapped.contains("[log INFO] [ralnedor] slide interrupted by sneak release"));
        // A tap right after the slide ends starts nothing; after eight more ticks a tap starts a
        // slide again.
        host.act("tap sneak");
        assertEquals(0, count(HostLog.drain(), "slide started"));
        host.act("tick 8");
        host.act("tap sneak");
        assertEquals(1, count(HostLog.drain(), "slide started"));
    }

    @Test
    void theAirAttackBlockFollowsOnlyAJumpOutOfASlideAndLastsFifteenTicks() {
        // A plain jump then an attack must give exactly one basic attack and no cancel, since no
        // slide preceded the jump.
        host.act("give katana");
        host.act("tap jump");
        host.act("tick 2");
        host.act("tap attack");
        List<String> plain = HostLog.drain();
        assertEquals(1, count(plain, "[server] Player basic attack"), plain::toString);
        assertEquals(0, count(plain, "basic attack cancelled"));

        // Called directly to start the block without a slide: it still holds after 15 ticks and is
        // gone one tick later.
        KatanaSlideEvents.markJumpCancel(host.serverPlayer);
        host.act("tick 15");
        assertTrue(KatanaSlideEvents.blocksAirAttack(host.serverPlayer));
        host.act("tick");
        assertFalse(KatanaSlideEvents.blocksAirAttack(host.serverPlayer));

        // A respawned player counts its ticks from zero again.
        KatanaSlideEvents.markJumpCancel(host.serverPlayer);
        // The field is saved, zeroed for the check, then restored, because the same server player
        // serves later tests.
        int age = host.serverPlayer.f_19797_;
        host.serverPlayer.f_19797_ = 0;
        assertFalse(KatanaSlideEvents.blocksAirAttack(host.serverPlayer));
        host.serverPlayer.f_19797_ = age;
    }

    @Test
    void jumpingAgainInTheAirRisesAt0514AndPlaysTheServersDoubleJumpClip() {
        host.act("give katana");
        host.act("tap jump");
        host.act("tick 2");
        // The field is set to 1.0 before the second jump, and the check below expects 0.0
        // afterwards.
        host.player.f_19789_ = 1.0F;
        host.act("tap jump");
        // The rise of 0.514 from the test's name is checked within 0.001, straight after the
        // request.
        assertEquals(0.514D, host.player.m_20184_().f_82480_, 0.001D);
        assertEquals(0.0F, host.player.f_19789_);
        List<String> log = HostLog.drain();
        assertTrue(log.contains("[network] client -> server DoubleJumpRequest (0 bytes)"), log::toString);
        assertTrue(log.contains("[server] animation started ralnedor:biped/living/double_jump"));
    }

    @Test
    void theDoubleJumpComesOncePerAirtimeOnBothSides() {
        host.act("give katana");
        host.act("tap jump");
        host.act("tick 2");
        // The second tap double jumps. A third tap a tick later and a direct server request must
        // add nothing: one request packet and one server clip in total.
        host.act("tap jump");
        host.act("tick");
        host.act("tap jump");
        DoubleJumpEvents.request(host.serverPlayer);
        List<String> air = HostLog.drain();
        assertEquals(1, count(air, "DoubleJumpRequest"), air::toString);
        assertEquals(1, count(air, "[server] animation started ralnedor:biped/living/double_jump"));

        // Forty ticks bring the player down; a server request on the ground gives no clip, and a
        // fresh jump then allows one more double jump.
        host.act("tick 40");
        DoubleJumpEvents.request(host.serverPlayer);
        assertEquals(0, count(HostLog.drain(), "animation started ralnedor:biped/living/double_jump"));
        host.act("tap jump");
        host.act("tick 2");
        host.act("tap jump");
        assertEquals(1, count(HostLog.drain(), "[server] animation started ralnedor:biped/living/double_jump"));
    }

    @Test
    void sneakAndAttackRisesOnBothSidesHittingStunningAndLiftingTheMobsInA140DegreeConeOf36() {
        host.act("give katana");
        host.act("look 0 0");
        // Mobs 3 blocks out at 65 and 75 degrees from straight ahead (+z after look 0 0): 3·sin 65
        // ≈ 2.72 across and 3·cos 65 ≈ 1.27 ahead. A 140-degree cone reaches 70 degrees each side,
        // so 65 is inside it and 75 outside.
        Mob at65 = spawn(3.0D * Math.sin(Math.toRadians(65.0D)), 3.0D * Math.cos(Math.toRadians(65.0D)));
        // The distances 3.5 and 3.7 fall on either side of the 3.6 reach named in the test.
        Mob ahead35 = spawn(0.0D, 3.5D);
        Mob at75 = spawn(3.0D * Math.sin(Math.toRadians(75.0D)), 3.0D * Math.cos(Math.toRadians(75.0D)));
        Mob ahead37 = spawn(0.0D, 3.7D);
        Mob behind = spawn(0.0D, -2.0D);
        HostLog.drain();
        rise();
        List<String> log = HostLog.drain();
        assertTrue(log.contains("[client] animation started ralnedor:biped/skill/rising_dragon"), log::toString);
        assertTrue(log.contains("[server] animation started ralnedor:biped/skill/rising_dragon"));
        // Hit mobs drop from 20 to 12.5 health, a loss of 7.5, and are stunned; missed mobs keep
        // 20.
        for (Mob hit : List.of(at65, ahead35)) {
            assertEquals(12.5F, hit.m_21223_(), hit::toString);
            assertTrue(HitStun.isStunned(hit));
        }
        for (Mob missed : List.of(at75, ahead37, behind)) {
            assertEquals(20.0F, missed.m_21223_(), missed::toString);
        }
        // The lifted mob peaks exactly 5 blocks above the ground within 26 ticks, and the rise
        // adds one slash effect entity on the server.
        assertEquals(5.0D, peak(ahead35, 26), 0.01D);
        assertEquals(1, count(HostLog.drain(), "[server] added SlashEffectEntity"));
    }

    @Test
    void withTheAttackOnAKeyboardKeySneakAndAttackRisesAndTheKeyGivesNoBasicAttack() {
        // The attack mapping is given the J key code, and the finally block gives it back the left
        // mouse button, because the client is shared with later tests.
        KeyMapping attack = Minecraft.m_91087_().f_91066_.f_92096_;
        attack.m_90848_(InputConstants.Type.KEYSYM.m_84895_(GLFW.GLFW_KEY_J));
        try {
            host.act("give katana");
            host.act("look 0 0");
            Mob mob = spawn(0.0D, 2.5D);
            HostLog.drain();
            rise();
            List<String> log = HostLog.drain();
            assertTrue(log.contains("[server] animation started ralnedor:biped/skill/rising_dragon"), log::toString);
            // No line may contain "basic attack" at all, so neither a basic attack nor its cancel
            // is logged.
            assertEquals(0, count(log, "basic attack"));
            assertEquals(12.5F, mob.m_21223_());
        } finally {
            attack.m_90848_(InputConstants.Type.MOUSE.m_84895_(GLFW.GLFW_MOUSE_BUTTON_LEFT));
        }
    }

    @Test
    void eachRiseWithin100TicksLiftsLessThenOnlyHurtsWhileASlideRiseAlwaysLiftsFully() {
        host.act("give katana");
        host.act("look 0 0");
        Mob mob = spawn(0.0D, 2.5D);
        rise();
        // The first rise lifts the full 5 blocks; a second rise within 100 ticks lifts only to
        // 2.75.
        assertEquals(5.0D, peak(mob, 30), 0.01D);
        rise();
        HostLog.drain();
        // A direct server request straight after the second rise starts no animation.
        RisingDragonEvents.request(host.serverPlayer);
        assertEquals(0, count(HostLog.drain(), "animation started"));
        assertEquals(2.75D, peak(mob, 30), 0.01D);
        // After 20.0F is passed in, the third rise must leave the mob at 12.5 with no stun, so
        // this rise only hurts.
        mob.m_21153_(20.0F);
        HostLog.drain();
        rise();
        List<String> third = HostLog.drain();
        assertEquals(12.5F, mob.m_21223_());
        assertEquals(0, count(third, "stunned"), third::toString);
        assertFalse(HitStun.isStunned(mob));
        // Thirty ticks let the third rise run out before the slide starts.
        host.act("tick 30");

        host.act("press sprint");
        host.act("press forward");
        host.act("tick 5");
        host.act("press sneak");
        host.act("tick 2");
        // Passes the server player's x, height 0 and z plus 2.5, so the mob stands just ahead of
        // wherever the slide has carried the player.
        mob.m_6034_(host.serverPlayer.m_20185_(), 0.0D, host.serverPlayer.m_20189_() + 2.5D);
        host.act("tap attack");
        List<String> slide = HostLog.drain();
        assertTrue(slide.contains("[client] animation started ralnedor:biped/skill/slide_rising_dragon"), slide::toString);
        assertTrue(slide.contains("[server] animation started ralnedor:biped/skill/slide_rising_dragon"));
        // Even after three rises within 100 ticks, the slide rise lifts the full 5 blocks.
        assertEquals(5.0D, peak(mob, 26), 0.01D);
    }

    @Test
    void aRiseWhileTheMobIsStillAloftSetsItBackDownOnTheGround() {
        host.act("give katana");
        host.act("look 0 0");
        Mob mob = spawn(0.0D, 2.5D);
        rise();
        // Eighteen ticks into the first lift the mob is still above 3. A second rise then leaves
        // it at ground level 27 ticks later, not lifted again.
        host.act("tick 18");
        assertTrue(mob.m_20186_() > 3.0D, mob::toString);
        rise();
        host.act("tick 27");
        assertEquals(0.0D, mob.m_20186_(), 0.01D);
    }

    @Test
    void aFullSoulJadeChargeDashesTenBlocksAndHitsAndHoldsTheMobsNearThePath() {
        // Mobs are placed on the path 3 ahead, 2.5 to the side and 7 ahead, and 4 to the side and
        // 5 ahead.
        farAway();
        Mob onPath = spawn(0.0D, 3.0D);
        Mob beside = spawn(2.5D, 7.0D);
        Mob away = spawn(4.0D, 5.0D);
        qingying();
        // The dash is measured as the change in z over the sequence's first 7 ticks, and should be
        // exactly 10 blocks along +z.
        double z = host.player.m_20189_();
        host.act("tick 7");
        List<String> log = HostLog.drain();
        assertEquals(10.0D, host.player.m_20189_() - z, 0.001D);
        // Three afterimage particles reach the client in those ticks.
        assertEquals(3, count(log, "[client] particle ralnedor:qingying_afterimage"), log::toString);
        // 3 rings follow the player and 16 mark the path: the move packet brings each step to the server a tick late,
        // so it has seen 8.77 when the rings stop at age 7.
        assertEquals(19, count(log, "[server] added SlashEffectEntity"));
        // The two mobs within 2.5 of the path take 7.5 damage and are held; the one 4 to the side
        // is untouched.
        for (Mob hit : List.of(onPath, beside)) {
            assertEquals(12.5F, hit.m_21223_(), hit::toString);
            assertTrue(HitStun.isStunned(hit));
        }
        assertEquals(20.0F, away.m_21223_());
        assertFalse(HitStun.isStunned(away));
    }

    @Test
    void theQingyingPhasesFollowItsAgeAndEverythingIsReleasedAt54() {
        qingying();
        // The log is drained every tick, so each count belongs to exactly one age of the sequence.
        for (int age = 1; age <= 54; age++) {
            host.tick();
            List<String> log = HostLog.drain();
            // Beams expected per tick: 12 for ages 30 to 47, 8 at age 48 and none otherwise, so
            // age 29 gives 0 and age 47 gives 12.
            int beams = age >= 30 && age < 48 ? 12 : age == 48 ? 8 : 0;
            assertEquals(beams, count(log, "[server] added BeamEntity"), "age " + age);
            // The lock packet goes out only at age 1 and at age 54, and the sequence stays active
            // through age 53.
            assertEquals(age == 1 || age == 54, log.contains("[network] server -> client Auto3ControlLock (5 bytes)"), "age " + age);
            assertEquals(age < 54, QingyingFallingCloudEvents.isActive(host.serverPlayer), "age " + age);
        }
    }

    @Test
    void eachFinalBeamHitsWhereItIsDrawn() {
        // Forty-eight ticks after release the final beams exist; they are told apart from the
        // others by their length of 19.
        farAway();
        qingying();
        host.act("tick 48");
        List<BeamEntity> finals = host.serverLevel.getEntities().stream().filter(BeamEntity.class::isInstance)
                .map(BeamEntity.class::cast).filter(beam -> beam.getLength() == 19.0F).toList();
        assertEquals(8, finals.size());
        for (BeamEntity beam : finals) {
            // The drawn axis, as BeamRenderer reads the beam's yaw and pitch: radians, yaw from +X toward +Z.
            double yaw = beam.getBeamYaw();
            double pitch = beam.getPitch();
            Vec3 axis = new Vec3(Math.cos(pitch) * Math.cos(yaw), Math.sin(pitch), Math.cos(pitch) * Math.sin(yaw));
            // The probe point is 9 blocks from the beam's position along its axis, with the sign
            // chosen so it never lies below that position: an axis y of -0.5 is scaled by -9,
            // giving +4.5.
            Vec3 point = beam.m_20182_().m_82549_(axis.m_82490_(axis.f_82480_ < 0.0D ? -9.0D : 9.0D));
            // The mob goes one block below the point but never below 0, so a point at y 4.5 gives
            // a mob at 3.5.
            spawn(point.f_82479_ + " " + Math.max(0.0D, point.f_82480_ - 1.0D) + " " + point.f_82481_);
        }
        host.act("tick 2");
        // Two ticks later every probe must pass m_21224_, one probe per final beam.
        mobs.forEach(probe -> assertTrue(probe.m_21224_(), probe::toString));
    }
}
