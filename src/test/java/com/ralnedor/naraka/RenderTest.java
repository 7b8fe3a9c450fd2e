/*
 * Renders frames through a shared host holding the katana and reads the draw lines the renderers
 * log. It checks the beam quad's bounds, the two particles' drawing and lifetime, and which katana
 * meshes are drawn and how hand tuning shifts them. render runs one frame and keeps the matching
 * lines, and bounds parses the two corner triples from such a line.
 */
package com.ralnedor.naraka;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralnedor.example.ExampleHost;
import com.ralnedor.naraka.client.SwordMeshTuning;
import com.ralnedor.naraka.effect.BeamEntity;
import com.ralnedor.naraka.effect.ModEntities;

import host.HostLog;

import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import yesman.epicfight.client.world.capabilites.entitypatch.player.LocalPlayerPatch;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;

class RenderTest {
    /**
     * Six capture groups, three per corner, which bounds reads in order.
     */
    private static final Pattern BOUNDS = Pattern.compile("from \\((.+), (.+), (.+)\\) to \\((.+), (.+), (.+)\\)");
    @TempDir
    static Path gameDir;
    static ExampleHost host;

    @BeforeAll
    static void start() {
        host = new ExampleHost(gameDir);
        host.act("give katana");
        HostLog.drain();
    }

    /** The frame's lines that contain the text. */
    private static List<String> render(String text) {
        // The drain also takes everything logged before the frame, so callers see only lines from
        // this frame that contain the text.
        host.act("render");
        return HostLog.drain().stream().filter(line -> line.contains(text)).toList();
    }

    /** min x, y, z then max x, y, z of the line's bounds. */
    private static double[] bounds(String line) {
        Matcher matcher = BOUNDS.matcher(line);
        // A line without bounds fails the test here rather than at parseDouble.
        assertTrue(matcher.find(), line);
        return new double[] {Double.parseDouble(matcher.group(1)), Double.parseDouble(matcher.group(2)), Double.parseDouble(matcher.group(3)),
            Double.parseDouble(matcher.group(4)), Double.parseDouble(matcher.group(5)), Double.parseDouble(matcher.group(6))};
    }

    @Test
    void aBeamIsOneQuadAlongItsYawAndLengthAroundItsPosition() {
        // Yaw 0 should lay the beam along x, and π/2 along z.
        for (float yaw : new float[] {0.0F, (float) Math.PI / 2}) {
            BeamEntity beam = new BeamEntity(ModEntities.BAILIE_BEAM.get(), host.serverLevel);
            beam.m_6034_(3.0D, 1.0D, 5.0D);
            // The 4.0 sets the span the checks expect, the centre plus and minus 2, and 0.2 is the
            // most the beam may measure across.
            beam.setup(yaw, 4.0F, 6, 0.2F);
            host.serverLevel.m_7967_(beam);
            List<String> lines = render("BeamRenderer drew " + beam);
            // The beam goes to m_146870_ right after its one frame, so later frames do not draw
            // it.
            beam.m_146870_();

            assertEquals(1, lines.size(), lines::toString);
            assertTrue(lines.get(0).contains(": 4 vertices as ralnedor_beam_glow"), lines.get(0));
            double[] box = bounds(lines.get(0));
            // Index 0 is x and 2 is z in bounds' array. For yaw 0, along is 0 and across is 2, so
            // x must run from 1 to 5 and z may span at most 0.2.
            int along = yaw == 0.0F ? 0 : 2;
            int across = 2 - along;
            double centre = along == 0 ? 3.0D : 5.0D;
            assertEquals(centre - 2.0D, box[along], 0.01D, Arrays.toString(box));
            assertEquals(centre + 2.0D, box[along + 3], 0.01D, Arrays.toString(box));
            assertTrue(box[across + 3] - box[across] <= 0.2D, Arrays.toString(box));
        }
    }

    @Test
    void theTwoParticlesAreDrawnFromTheirProvidersUntilTheirLifetimeEnds() {
        // One beam particle at (1, 1, 1), then two afterimages whose first speed carries an int id
        // through longBitsToDouble: the player's id and -1.
        host.clientLevel.m_7106_(ModParticles.BAILIE_BEAM.get(), 1.0D, 1.0D, 1.0D, 0.0D, 0.0D, 0.0D);
        for (int id : new int[] {host.player.m_19879_(), -1}) {
            host.clientLevel.m_7106_(ModParticles.QINGYING_AFTERIMAGE.get(), 1.0D, 0.0D, 1.0D, Double.longBitsToDouble(id), 0.0D, 0.0D);
        }
        List<String> drawn = render("Particle drew");
        // Only two lines are drawn, the beam particle and one afterimage, so one of the two
        // afterimages draws nothing.
        assertEquals(2, drawn.size(), drawn::toString);
        // The beam particle is a 0.1-wide square around (1, 1, 1) in x and y, flat in z.
        assertTrue(drawn.get(0).matches("\\[render] BailieBeamParticle drew: 4 vertices .* from \\(0.95, 0.95, 1.00\\) to \\(1.05, 1.05, 1.00\\)"), drawn.get(0));
        assertTrue(drawn.get(1).startsWith("[render] QingyingAfterimageParticle drew: mesh "), drawn.get(1));
        // After 8 ticks both particles have ended and no line matches.
        host.act("tick 8");
        assertEquals(List.of(), render("Particle drew"));
    }

    @Test
    void theKatanaMeshFollowsTheDrawStateAndTheHandTuningMovesTheBlade() {
        // Before any attack animation a single katana mesh is drawn, and it is the sheathed one.
        assertEquals(1, render("mesh ralnedor:item/katana/").size());
        assertEquals(1, render("mesh ralnedor:item/katana/sheathed").size());

        // Playing the first auto attack on the client splits the draw into a main mesh and a
        // sheath mesh.
        EpicFightCapabilities.getEntityPatch(host.player, LocalPlayerPatch.class).playAnimationInClientSide(ModAnimations.KATANA_AUTO1, 0.0F);
        host.tick();
        List<String> drawn = render("mesh ralnedor:item/katana/");
        assertEquals(2, drawn.size(), drawn::toString);
        assertTrue(drawn.get(0).contains("mesh ralnedor:item/katana/main as"), drawn.get(0));
        assertTrue(drawn.get(1).contains("mesh ralnedor:item/katana/sheath as"), drawn.get(1));

        // A hand offset of 0.5 makes the main blade's x extent exactly 0.5 larger than with the
        // reset tuning.
        host.act("chat /wdwqtune hand off 0.5 0 0");
        double[] tuned = bounds(render("mesh ralnedor:item/katana/main as").get(0));
        // The reset is called directly, so the comparison frame and later tests use the default
        // hand tuning.
        SwordMeshTuning.resetHand();
        double[] plain = bounds(render("mesh ralnedor:item/katana/main as").get(0));
        assertEquals(0.5D, (tuned[3] - tuned[0]) - (plain[3] - plain[0]), 0.01D, Arrays.toString(tuned) + Arrays.toString(plain));
    }
}
