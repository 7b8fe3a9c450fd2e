/*
 * Builds a host on a fresh temporary directory and checks the loader log and the Forge registries.
 * It confirms the mod was built and registered its items, entity types, particles, sound, recipe
 * serializer, creative tab, network channel and event subscribers. The log is drained once,
 * straight after construction, so every check reads what loading logged.
 */
package com.ralnedor.naraka;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralnedor.example.ExampleHost;
import com.ralnedor.naraka.effect.ModEntities;

import host.HostLog;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;

class ModLoadTest {
    @TempDir
    static Path gameDir;

    @Test
    void theLoaderBuildsTheModAndItsRegistersHoldEveryEntry() {
        new ExampleHost(gameDir);
        List<String> log = HostLog.drain();

        assertTrue(log.contains("[loader] built com.ralnedor.naraka.RalneDorMod"));
        // Item toString is compared with the bare path, without the namespace.
        assertEquals("katana", ForgeRegistries.ITEMS.getValue(RalneDorMod.id("katana")).toString());
        assertEquals("soul_jade", ForgeRegistries.ITEMS.getValue(RalneDorMod.id("soul_jade")).toString());
        for (String type : List.of("bailie_beam_fx", "slash_effect_fx", "sheath_ring_fx")) {
            // Every registered entity type is scanned and matched by its toString against
            // "ralnedor:" plus the path.
            assertTrue(ForgeRegistries.ENTITY_TYPES.getValues().stream().anyMatch(each -> each.toString().equals("ralnedor:" + type)), type);
        }
        // The registry object must resolve to the very type the registry holds under
        // bailie_beam_fx.
        assertEquals(ModEntities.BAILIE_BEAM.get(), ForgeRegistries.ENTITY_TYPES.getValue(RalneDorMod.id("bailie_beam_fx")));
        assertTrue(ForgeRegistries.PARTICLE_TYPES.getValue(RalneDorMod.id("bailie_beam")) != null);
        assertTrue(ForgeRegistries.PARTICLE_TYPES.getValue(RalneDorMod.id("qingying_afterimage")) != null);
        assertEquals(ModSounds.KATANA_SHEATH_IN.get(), ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("ralnedor:katana_sheath_in")));
        assertEquals(ModRecipes.SOUL_JADE_SMITHING.get(), ForgeRegistries.RECIPE_SERIALIZERS.getValue(RalneDorMod.id("soul_jade_smithing")));
        assertTrue(log.contains("[registry] creative_mode_tab ralnedor:main: Ralnedor [katana, soul_jade]"));
        assertTrue(log.contains("[network] channel ralnedor:wall_strike with 18 messages"));
        for (String subscriber : List.of("ModAnimations on the mod bus", "ModSkills on the mod bus", "ClientSetup on the mod bus",
                "WallCombatEvents on the Forge bus", "ChargeKeyHandler on the Forge bus", "KatanaSlideEvents on the Forge bus")) {
            assertTrue(log.contains("[loader] " + subscriber), subscriber);
        }
        // Thirty-one loader lines mention a bus; the six named above are among them, and the rest
        // are checked only through this total.
        assertEquals(31, log.stream().filter(line -> line.startsWith("[loader]") && line.contains(" bus")).count());
        assertTrue(log.contains("[log INFO] [ralnedor] skills iai=ralnedor:iai_slash sidestep=ralnedor:sidestep"));
    }
}
