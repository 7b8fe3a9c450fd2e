/*
 * Sends chat commands through a shared host and checks three things: the static tuning fields and
 * step tables, the chat replies, and the tuning properties file written under the temporary game
 * directory. Each test starts with a drained log, so equality checks on HostLog.drain compare only
 * that test's replies. The static tuning values themselves carry over from test to test.
 */
package com.ralnedor.naraka;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralnedor.example.ExampleHost;
import com.ralnedor.naraka.client.SwordMeshTuning;
import com.ralnedor.naraka.client.TuningPersistence;
import com.ralnedor.naraka.combat.AutoAttackEvents;
import com.ralnedor.naraka.combat.SwordTuning;

import host.HostLog;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TuningCommandsTest {
    @TempDir
    static Path gameDir;
    static ExampleHost host;

    @BeforeAll
    static void start() {
        host = new ExampleHost(gameDir);
    }

    @BeforeEach
    void clearLog() {
        HostLog.drain();
    }

    @Test
    void aCommandSetsAValueAndTheMeshTuningIsSavedAndLoadedBack() throws Exception {
        host.act("chat /wdwqsword 0.1 0.2 0.3");
        assertEquals(0.2f, SwordTuning.offsetY);
        // The reply prints the offset to three decimals and the rotation, still 0, to one.
        assertEquals(List.of("[client] chat to Player: [武道无穷] offset=(0.100, 0.200, 0.300) rotation=(0.0, 0.0, 0.0)"), HostLog.drain());

        host.act("chat /wdwqtune hand scale 1.5");
        // One tick after the change, the properties file under config holds hand.scale=1.5.
        host.tick();
        assertTrue(Files.readAllLines(gameDir.resolve("config/ralnedor-tuning.properties")).contains("hand.scale=1.5"));
        host.act("chat /wdwqtune hand reset");
        assertEquals(1f, SwordMeshTuning.handScale);
        // The reset puts handScale back to 1 in memory, and load then brings back the 1.5 still
        // stored in the file.
        TuningPersistence.load();
        assertEquals(1.5f, SwordMeshTuning.handScale);
    }

    @Test
    void outOfRangeOrIncompleteInputIsRefusedBeforeTheCommandRuns() {
        // Read before the refused commands and compared afterwards, to show that none of them ran.
        float x = SwordTuning.offsetX;
        int steps = AutoAttackEvents.stepTables().get("dash").length;
        host.act("chat /wdwqsword 3 0 0");
        host.act("chat /wdwqtune hand scale 0.05");
        host.act("chat /wdwqstep dash add 0 601 1");
        host.act("chat /wdwqsword 0.5 0.5");
        host.act("chat /wdwqnothing");
        // Replies come in command order and show the limits: 2.0 for the sword offset, 0.1 for
        // hand scale and 600 for the step's second integer. A missing argument and an unknown root
        // both give the incomplete-command reply.
        assertEquals(List.of("[client] chat to Player: Float must not be more than 2.0, found 3.0",
                "[client] chat to Player: Float must not be less than 0.1, found 0.05",
                "[client] chat to Player: Integer must not be more than 600, found 601",
                "[client] chat to Player: Unknown or incomplete command: wdwqsword 0.5 0.5",
                "[client] chat to Player: Unknown or incomplete command: wdwqnothing"), HostLog.drain());
        assertEquals(x, SwordTuning.offsetX);
        assertEquals(steps, AutoAttackEvents.stepTables().get("dash").length);
    }

    @Test
    void aLiteralBesideAnArgumentRunsItsOwnBranch() {
        // auto3 followed by three numbers sets an offset; auto3 followed by reset takes the
        // literal branch and restores (0.18, 0, 0.12).
        host.act("chat /wdwqsheathhand auto3 1 1 1");
        host.act("chat /wdwqsheathhand auto3 reset");
        assertEquals(List.of("[client] chat to Player: [武道无穷] auto3 offset=(1.000, 1.000, 1.000)",
                "[client] chat to Player: [武道无穷] auto3 offset=(0.180, 0.000, 0.120)"), HostLog.drain());
    }

    @Test
    void aStepIsAddedWithItsBoundsInOrderAndAnUnknownActionAddsNothing() {
        // The bounds are given as 12 then 4, yet the stored step is (4, 12, 1.5), lower bound
        // first. The unknown action gets no reply and no table entry.
        host.act("chat /wdwqstep air add 12 4 1.5");
        host.act("chat /wdwqstep nothing add 1 2 0.5");
        assertEquals(List.of("[client] chat to Player: [武道无穷] air 位移: [4-12帧 1.50格] "), HostLog.drain());
        assertEquals(new AutoAttackEvents.Step(4, 12, 1.5f), AutoAttackEvents.stepTables().get("air")[0]);
    }
}
