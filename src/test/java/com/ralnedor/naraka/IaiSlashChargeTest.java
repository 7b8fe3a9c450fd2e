/*
 * Drives the iai slash charge end to end on one shared game host. A helper gives an item, holds
 * the charge key, releases it and returns the drained log. The tests search that log for
 * animation, beam, hurt, stun and network lines. They cover the hits of a full slash, how hold
 * time picks the outcome and when the charge releases itself, damage taken while charging, the
 * default dodge slot, and the sheath clip after standing still.
 */
package com.ralnedor.naraka;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralnedor.example.ExampleHost;
import com.ralnedor.naraka.combat.ModSkills;

import host.HostLog;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;

import yesman.epicfight.skill.SkillContainer;
import yesman.epicfight.skill.SkillSlots;
import yesman.epicfight.skill.dodge.StepDodgeSkill;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;

class IaiSlashChargeTest {
    @TempDir
    static Path gameDir;
    static ExampleHost host;
    static List<String> startLog;

    @BeforeAll
    static void start() {
        host = new ExampleHost(gameDir);
        // This log holds everything printed while the host started, and the dodge-slot test later
        // looks in it for the login and capability lines.
        startLog = HostLog.drain();
    }

    /** Holds the charge key for the given ticks with the item in hand, releases it, and returns the log of 10 more ticks. */
    private static List<String> charge(String item, int ticks) {
        host.act("give " + item);
        host.act("press charge");
        host.act("tick " + ticks);
        host.act("release charge");
        host.act("tick 10");
        return HostLog.drain();
    }

    private static long count(List<String> log, String part) {
        return log.stream().filter(line -> line.contains(part)).count();
    }

    @Test
    void aChargeHeldTwentyTicksSlashesAndItsHundredCutsHurtMobsByAttackTimes036() {
        double z = host.serverPlayer.m_20189_();
        host.act("spawn 0.5 0 " + (z + 2.0));
        host.act("spawn 1.5 0 " + (z + 2.5));
        // Twenty ticks of hold reach the first slash tier, which adds 15 beams. Every hurt line
        // must show 2.70, that is 0.36 of 7.5.
        List<String> log = charge("katana", 20);
        assertTrue(log.contains("[server] animation started ralnedor:biped/skill/iai_charge_static"));
        assertTrue(log.contains("[client] animation started ralnedor:biped/skill/iai_charge_static"));
        assertTrue(log.contains("[scoreboard] Player joins team ralnedor_charge_glow (AQUA)"));
        assertEquals(2, count(log, "] glowing "));
        assertTrue(log.contains("[server] Player releases ralnedor:iai_slash at charge 20"));
        assertTrue(log.contains("[client] animation started ralnedor:biped/skill/iai_slash_static"));
        assertEquals(15, count(log, "[server] added BeamEntity"));
        log.stream().filter(line -> line.contains("hurt by player")).forEach(line -> assertTrue(line.contains(" for 2.70,"), line));
        // Each hurt line is matched by a HOLD stun line, so every mob the slash damages is also
        // stunned.
        assertEquals(count(log, "hurt by player"), count(log, "stunned HOLD"));
    }

    @Test
    void theHoldTimePicksTheTierAndWithoutSoulJadeTheChargeReleasesItselfAt28() {
        // A 13-tick hold falls short of the slash and plays the first combo strike with no beams.
        // A 14-tick hold reaches the slash tier.
        List<String> short13 = charge("katana", 13);
        assertTrue(short13.contains("[server] animation started ralnedor:biped/combat/katana_auto1"));
        assertEquals(0, count(short13, "added BeamEntity"));
        host.act("tick 40");
        List<String> slash14 = charge("katana", 14);
        assertTrue(slash14.contains("[server] animation started ralnedor:biped/skill/iai_slash_static"));
        assertEquals(15, count(slash14, "added BeamEntity"));
        // On a plain katana, a 40-tick hold releases itself at charge 28. It gives the 30-beam
        // tier and sends no Epic Fight execute message from the client.
        List<String> held40 = charge("katana", 40);
        assertTrue(held40.contains("[server] Player releases ralnedor:iai_slash at charge 28"));
        assertEquals(30, count(held40, "added BeamEntity"));
        assertEquals(0, count(held40, "client -> server Epic Fight execute"));
        // The infused katana is held 45 ticks and releases at charge 42. That charge plays the
        // falling-cloud clip and announces it on the action bar.
        List<String> infused42 = charge("infused_katana", 45);
        assertTrue(infused42.contains("[server] Player releases ralnedor:iai_slash at charge 42"));
        assertTrue(infused42.contains("[client] animation started ralnedor:biped/skill/qingying_falling_cloud"));
        assertTrue(infused42.contains("[server] action bar to Player: Qingying Falling Cloud!"));
        host.act("tick 100");
    }

    @Test
    void aHitWhileChargingDealsAQuarterWithoutStunOrKnockbackAndAllOfItOtherwise() {
        host.act("spawn 0.5 0 30");
        host.act("give katana");
        host.act("press charge");
        host.act("tick 5");
        HostLog.drain();
        float health = host.serverPlayer.m_21223_();
        host.act("hit 8");
        List<String> charging = HostLog.drain();
        // An 8-point hit taken while charging costs a quarter, 2.0, and its short stun and
        // knockback are logged as cancelled.
        assertEquals(health - 2.0F, host.serverPlayer.m_21223_());
        assertTrue(charging.stream().anyMatch(line -> line.endsWith("stun SHORT cancelled")));
        assertTrue(charging.stream().anyMatch(line -> line.endsWith("knockback cancelled")));
        host.act("release charge");
        host.act("tick 40");
        HostLog.drain();
        host.act("hit 8");
        List<String> free = HostLog.drain();
        // Once the charge is released, the next 8-point hit lands in full: 2 + 8 = 10 lost from
        // the starting health, with a 0.50 s short stun and 0.40 knockback.
        assertEquals(health - 10.0F, host.serverPlayer.m_21223_());
        assertTrue(free.stream().anyMatch(line -> line.endsWith("stunned SHORT for 0.50 s")));
        assertTrue(free.stream().anyMatch(line -> line.endsWith("knocked back 0.40")));
        host.act("tick 20");
    }

    @Test
    void theDodgeSlotHoldsSidestepAfterLoginUnlessThePlayerChoseADodge() {
        assertTrue(startLog.contains("[server] Player DODGE slot: ralnedor:sidestep"));
        assertTrue(startLog.contains("[log INFO] [ralnedor] katana capability category=UCHIGATANA type=WeaponCapability"));
        SkillContainer dodge = EpicFightCapabilities.getEntityPatch(host.serverPlayer, ServerPlayerPatch.class).getSkill(SkillSlots.DODGE);
        assertEquals(ModSkills.SIDESTEP, dodge.getSkill());
        // A step dodge named epicfight:step is put in the slot as the player's own choice. A fresh
        // login event must leave it there instead of restoring sidestep.
        StepDodgeSkill chosen = new StepDodgeSkill((StepDodgeSkill.Builder) StepDodgeSkill.createDodgeBuilder()
                .setRegistryName(new ResourceLocation("epicfight:step")));
        dodge.setSkill(chosen, true);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(host.serverPlayer));
        assertEquals(chosen, dodge.getSkill());
        // Sidestep is put back, so later tests find the default slot.
        dodge.setSkill(ModSkills.SIDESTEP, true);
    }

    @Test
    void standingStillSixtyTicksAfterAnInterruptedStrikePlaysTheSheathClipOnTheClient() {
        // A 3-tick charge is too short for a slash, and the forward tap interrupts the strike. The
        // sheath clip must not start within 59 idle ticks and must start on the 60th.
        charge("katana", 3);
        host.act("tick 5");
        host.act("tap forward");
        host.act("tick 59");
        assertFalse(HostLog.drain().contains("[client] animation started ralnedor:biped/skill/katana_sheath"));
        host.act("tick");
        assertTrue(HostLog.drain().contains("[client] animation started ralnedor:biped/skill/katana_sheath"));
        host.act("tick 30");
    }
}
