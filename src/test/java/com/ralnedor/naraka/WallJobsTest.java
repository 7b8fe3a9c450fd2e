/*
 * Builds stone walls with host commands and climbs them to check several things: climbing, how a
 * climb ends, fall damage with and without the katana, the wall strike with its charge, immunity
 * and interruptions, and the third-person camera near a wall. holdTheKatana equips the katana
 * before every test. Each test builds at its own x, so walls left in the shared world by other
 * tests stay out of the way. standAt places the client and server players together, and climb then
 * walks into the wall and jumps. Most tests end with a long tick, so the climb or strike is over
 * before the next test starts.
 */
package com.ralnedor.naraka;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralnedor.example.ExampleHost;
import com.ralnedor.naraka.client.WallStrikeClientEvents;
import com.ralnedor.naraka.combat.WallCombatEvents;

import host.HostLog;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.minecraft.world.phys.Vec3;

import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;

/** Each test climbs its own wall, 6 high along z = 12 around its own x. */
class WallJobsTest {
    @TempDir
    static Path gameDir;
    static ExampleHost host;

    @BeforeAll
    static void start() {
        host = new ExampleHost(gameDir);
    }

    @BeforeEach
    void holdTheKatana() {
        host.act("give katana");
        host.act("tick 2");
    }

    /** Puts the player at (x, y, z) on both sides, facing +z, and lets it settle for 20 ticks. */
    private static void standAt(double x, double y, double z) {
        // Both players get the same position and facing 0, 0; only the client is also given
        // Vec3.f_82478_ through m_20256_.
        host.player.m_7678_(x, y, z, 0.0F, 0.0F);
        host.player.m_20256_(Vec3.f_82478_);
        host.serverPlayer.m_7678_(x, y, z, 0.0F, 0.0F);
        host.act("tick 20");
    }

    /** Builds the wall at x, walks up to it and climbs it for the given ticks; the log is left unread. */
    private static void climb(int x, int ticks) {
        // The wall spans x-2 to x+2 and y 0 to 5 at z 12, six high and five wide; the player
        // starts at z 10.5, 1.5 blocks in front of its face.
        host.act("stone " + (x - 2) + " 0 12 " + (x + 2) + " 5 12");
        standAt(x + 0.5D, 0.0D, 10.5D);
        HostLog.drain();
        // Forward is held for 5 ticks toward the wall before the jump tap, and stays held while
        // the climb ticks run.
        host.act("press forward");
        host.act("tick 5");
        host.act("tap jump");
        host.act("tick " + ticks);
        host.act("release forward");
        host.act("tick 2");
    }

    /** Climbs the wall at x, turns away from it and releases a short strike; 2 ticks into its flight. */
    private static void strikeBackFrom(int x) {
        climb(x, 4);
        host.act("look 180 0");
        host.act("press attack");
        host.act("tick 3");
        host.act("release attack");
        host.act("tick 2");
    }

    private static boolean has(List<String> log, String part) {
        return log.stream().anyMatch(line -> line.contains(part));
    }

    /** How far the last rendered camera is from the player's eyes. */
    private static double cameraDistance() {
        host.act("render");
        // Takes the frame's first camera line and reads the three numbers between its parentheses.
        String line = HostLog.drain().stream().filter(each -> each.startsWith("[render] camera at")).findFirst().orElseThrow();
        String[] xyz = line.substring(line.indexOf('(') + 1, line.indexOf(')')).split(", ");
        Vec3 camera = new Vec3(Double.parseDouble(xyz[0]), Double.parseDouble(xyz[1]), Double.parseDouble(xyz[2]));
        // Distance to the eye point, taken as 1.62 above the position from m_20182_.
        return camera.m_82554_(host.player.m_20182_().m_82520_(0.0D, 1.62D, 0.0D));
    }

    @Test
    void jumpAndForwardClimbAWallWithoutGravityTheKeysMoveOnItAndLettingGoHangs() {
        // This wall at x 98 to 102 is only 2 blocks high, so jump and forward against it send no
        // ClimbRequest; climb then builds the 6-high wall over it.
        host.act("stone 98 0 12 102 1 12");
        standAt(100.5D, 0.0D, 10.5D);
        host.act("press forward");
        host.act("tap jump");
        host.act("tick 5");
        assertFalse(has(HostLog.drain(), "ClimbRequest"));
        host.act("release forward");
        climb(100, 10);
        List<String> log = HostLog.drain();
        assertTrue(has(log, "[log INFO] [ralnedor] climb start wall=(100, 0, 12) topY=6.00"));
        assertTrue(log.contains("[client] animation started ralnedor:biped/living/wall_climb"));
        // The flag from m_20068_ must be set, and the player must stand above 1.5.
        assertTrue(host.player.m_20068_() && host.player.m_20186_() > 1.5D);
        host.act("press left");
        host.act("tick 4");
        host.act("release left");
        host.act("press back");
        host.act("tick 4");
        host.act("release back");
        log = HostLog.drain();
        assertTrue(log.contains("[server] animation started ralnedor:biped/living/wall_climb_left"));
        assertTrue(log.contains("[server] animation started ralnedor:biped/living/wall_climb_down"));
        host.act("tick 2");
        // With no key held the height stays exactly the same for 40 ticks: the player hangs.
        double y = host.player.m_20186_();
        host.act("tick 40");
        assertEquals(y, host.player.m_20186_());
        assertTrue(WallStrikeClientEvents.isOnWall() && WallCombatEvents.blocksCharge(host.serverPlayer));
        // Two hundred ticks let the hang run out before the next test; the limit is checked in the
        // end-of-climb test.
        host.act("tick 200");
    }

    @Test
    void onlyAWallOf3To16BlocksAboveTheFeetCounts() {
        // ahead is +z. Each column is probed from half a block in front of it, at z 11.5.
        Vec3 ahead = new Vec3(0.0D, 0.0D, 1.0D);
        host.act("stone 300 0 12 300 1 12");
        host.act("stone 302 0 12 302 2 12");
        host.act("stone 304 0 12 304 19 12");
        // The column at 300 is 2 blocks high and gives null. The column at 302 is 3 high and
        // reports 3.0 at index 2. The 20-block column at 304, probed from feet at y 1, reports
        // 17.0.
        assertNull(WallCombatEvents.detectClimbWall(host.serverLevel, 300.5D, 0.0D, 11.5D, ahead));
        assertEquals(3.0D, WallCombatEvents.detectClimbWall(host.serverLevel, 302.5D, 0.0D, 11.5D, ahead)[2]);
        assertEquals(17.0D, WallCombatEvents.detectClimbWall(host.serverLevel, 304.5D, 1.0D, 11.5D, ahead)[2]);
    }

    @Test
    void theClimbEndsOnTheFloorAtTheTopAndAfter200TicksOfHanging() {
        // After 6 ticks up, 20 ticks of back end the climb on the ground; a 50-tick climb ends on
        // top at y 6.
        climb(400, 6);
        host.act("press back");
        host.act("tick 20");
        host.act("release back");
        assertTrue(has(HostLog.drain(), "climb finished on ground"));
        climb(400, 50);
        assertTrue(has(HostLog.drain(), "climb finished on top, pos=(400.5, 6.0, 12.5)"));
        host.act("tick 20");
        // After 195 further ticks the hang still blocks the charge; 5 more and the climb has
        // stopped and the charge is free.
        climb(420, 8);
        host.act("tick 195");
        assertTrue(WallCombatEvents.blocksCharge(host.serverPlayer));
        host.act("tick 5");
        assertTrue(has(HostLog.drain(), "climb stop"));
        assertFalse(WallCombatEvents.blocksCharge(host.serverPlayer));
        host.act("tick 20");
    }

    @Test
    void theKatanaSparesTheFallDamageOtherItemsTake() {
        // standAt drops the player from y 6. With the katana no fall damage is logged; holding
        // soul_jade the fall costs 3.00 health.
        float health = host.serverPlayer.m_21223_();
        standAt(500.5D, 6.0D, 0.5D);
        assertTrue(has(HostLog.drain(), "blocks: no fall damage"));
        host.act("give soul_jade");
        standAt(502.5D, 6.0D, 0.5D);
        assertTrue(has(HostLog.drain(), "hurt by fall for 3.00"));
        assertEquals(health - 3.0F, host.serverPlayer.m_21223_());
    }

    @Test
    void aStrikeChargedOnTheWallFliesAlongTheLookHurtsMobsOnItsPathAndPlaysCombo1Faster() {
        climb(600, 10);
        // The player faces away from the wall and 15 degrees down; two mobs stand behind, 5.5 and
        // 8.5 blocks along -z.
        host.act("look 180 15");
        host.act("spawn ~ 0 ~-5.5");
        host.act("spawn ~0.5 0 ~-8.5");
        host.act("press attack");
        host.act("tick 30");
        host.act("release attack");
        host.act("tick 2");
        ServerPlayerPatch patch = EpicFightCapabilities.getEntityPatch(host.serverPlayer, ServerPlayerPatch.class);
        // The expected elapsed time is the product 2 × 0.05 × 2.25 × 1.3 = 0.2925, checked within
        // 1e-4.
        assertEquals(2 * 0.05F * 2.25F * 1.3F, patch.getAnimator().getPlayerFor(null).getElapsedTime(), 1.0E-4F);
        host.act("tick 3");
        List<String> log = HostLog.drain();
        assertTrue(log.contains("[client] animation started ralnedor:biped/skill/wall_strike_charge"));
        // A 30-tick charge lies between the clamped ends tested next: 7 + 7 × 30/64 ≈ 10.28
        // distance and 15 + 22.5 × 30/64 ≈ 25.55 damage. Its y of -0.26 and z of -0.97 are sin 15°
        // and cos 15° for the downward look behind.
        assertTrue(log.contains("[log INFO] [ralnedor] wall strike charge=30 charged=false dist=10.28 damage=25.55 ticks=3 dir=(0.00, -0.26, -0.97)"));
        assertEquals(2, log.stream().filter(line -> line.contains("hurt by player for 25.55")).count());
        // A 4-point hit just after the strike does no damage.
        host.act("hit 4");
        assertTrue(has(HostLog.drain(), "hits the player for 4.00: no damage"));
        host.act("tick 40");
    }

    @Test
    void theStrikesChargeIsClampedTo0To64WhichSetsItsDistanceDamageAndFlight() {
        climb(700, 4);
        // Called directly with charge 200, which clamps to 64: charged, 14.00 distance, 37.50
        // damage, 6 ticks, so the mob 13 away is hit.
        WallCombatEvents.startWallStrike(host.serverPlayer, 200, 0.0F, 0.0F, -1.0F);
        host.act("spawn ~ 0 ~-13");
        host.act("tick 8");
        List<String> full = HostLog.drain();
        assertTrue(has(full, "wall strike charge=64 charged=true dist=14.00 damage=37.50 ticks=6"));
        assertTrue(has(full, "hurt by player for 37.50"));
        host.act("tick 30");
        climb(720, 4);
        // Charge -5 clamps to 0: 7.00 distance, 15.00 damage, 3 ticks, so the mob 9 away is out of
        // reach.
        WallCombatEvents.startWallStrike(host.serverPlayer, -5, 0.0F, 0.0F, -1.0F);
        host.act("spawn ~ 0 ~-9");
        host.act("tick 8");
        List<String> none = HostLog.drain();
        assertTrue(has(none, "wall strike charge=0 charged=false dist=7.00 damage=15.00 ticks=3"));
        assertFalse(has(none, "hurt by player"));
        host.act("tick 30");
        climb(740, 4);
        // At 44 charged is still false; among these cases only the clamped 64 reports true.
        WallCombatEvents.startWallStrike(host.serverPlayer, 44, 0.0F, 0.0F, -1.0F);
        assertTrue(has(HostLog.drain(), "charge=44 charged=false"));
        host.act("tick 30");
    }

    @Test
    void theStrikesImmunityLasts30TicksFromItsStart() {
        climb(800, 4);
        // The mob is 20 away, beyond a zero charge's 7 blocks. Thirty ticks after the start a hit
        // still does nothing, and one tick later it hurts.
        host.act("spawn ~ 0 ~-20");
        WallCombatEvents.startWallStrike(host.serverPlayer, 0, 0.0F, 0.0F, -1.0F);
        host.act("tick 30");
        HostLog.drain();
        host.act("hit 4");
        assertTrue(has(HostLog.drain(), "no damage"));
        host.act("tick");
        host.act("hit 4");
        assertTrue(has(HostLog.drain(), "hits the player for 4.00: hurt"));
        host.act("tick 20");
    }

    @Test
    void attackDuringTheFlightInterruptsTheStrike() {
        // strikeBackFrom leaves the strike 2 ticks into its flight, where one attack tap cancels
        // it.
        strikeBackFrom(900);
        host.act("tap attack");
        assertTrue(has(HostLog.drain(), "wall strike cancelled by interrupt"));
        host.act("tick 40");
    }

    @Test
    void chargeDuringTheFlightTurnsTheStrikeIntoOneSlideChargeAlongItOnBothSides() {
        strikeBackFrom(920);
        double z = host.player.m_20189_();
        // Charging for 16 ticks mid-flight must log exactly one iai_slash cast and no refusal, and
        // the charge clip must start on both sides.
        host.act("press charge");
        host.act("tick 16");
        host.act("release charge");
        host.act("tick 2");
        List<String> log = HostLog.drain();
        assertTrue(has(log, "wall strike cancelled by interrupt"));
        assertEquals(1, log.stream().filter(line -> line.contains("Epic Fight cast ralnedor:iai_slash")).count(), log::toString);
        assertFalse(has(log, "cannot cast"));
        assertTrue(log.contains("[server] animation started ralnedor:biped/skill/iai_charge"));
        assertTrue(log.contains("[client] animation started ralnedor:biped/skill/iai_charge"));
        // The strike flew back from the wall (-z); the slide goes on that way, and the release slashes as a slide.
        assertTrue(host.player.m_20189_() < z - 1.0D);
        assertTrue(log.contains("[client] animation started ralnedor:biped/skill/iai_slash"));
        host.act("tick 40");
    }

    @Test
    void theThirdPersonCameraIsPulledInByTheWallBehindExceptWhileChargingOnIt() {
        // Facing away from the wall and 15 degrees down, the camera sits under 1 block from the
        // eyes. Holding attack to charge on the wall gives back the full 4 blocks.
        climb(1000, 4);
        host.act("look 180 15");
        assertTrue(cameraDistance() < 1.0D);
        host.act("press attack");
        host.act("tick 5");
        assertEquals(4.0D, cameraDistance(), 0.01D);
        host.act("release attack");
        host.act("tick 40");
    }
}
