/*
 * Tests three item jobs on one shared game host. The first is the katana tooltip with and without
 * soul jade. The second is the shipped soul jade smithing recipe: it is read from its JSON
 * resource, matched, assembled and sent through the network serializer. The third is a client
 * charge-key message reaching the server-side state.
 */
package com.ralnedor.naraka;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ralnedor.example.ExampleHost;
import com.ralnedor.naraka.combat.ChargeKeyState;
import com.ralnedor.naraka.combat.KatanaInfusion;
import com.ralnedor.naraka.item.recipe.SoulJadeSmithingRecipe;
import com.ralnedor.naraka.network.WallStrikeNetwork;

import host.HostLog;

import io.netty.buffer.Unpooled;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

class ItemJobsTest {
    @TempDir
    static Path gameDir;
    static ExampleHost host;

    @BeforeAll
    static void start() {
        host = new ExampleHost(gameDir);
        HostLog.drain();
    }

    @Test
    void theTooltipShowsTheInfusedLineOnlyOnAnInfusedKatana() {
        host.act("give katana");
        host.act("tooltip");
        // Lines that start with a bracket are host traces. Filtering them out leaves only the give
        // line and the two tooltip lines of a plain katana.
        assertEquals(List.of("gave 1 katana", "tooltip: Katana", "tooltip: A blade drawn and sheathed in one breath. [GRAY]"),
                HostLog.drain().stream().filter(line -> !line.startsWith("[")).toList());
        host.act("give infused_katana");
        host.act("tooltip");
        assertTrue(HostLog.drain().contains("tooltip: Infused with soul jade [AQUA]"));
        assertFalse(ModItems.KATANA.get().m_6777_(null, null, null, host.serverPlayer));
    }

    @Test
    void theShippedRecipeInfusesAKatanaAndCrossesTheNetworkUnchanged() throws Exception {
        JsonObject json;
        try (var in = getClass().getResourceAsStream("/data/ralnedor/recipes/katana_soul_jade_smithing.json")) {
            json = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        SoulJadeSmithingRecipe.Serializer serializer = (SoulJadeSmithingRecipe.Serializer) ModRecipes.SOUL_JADE_SMITHING.get();
        SoulJadeSmithingRecipe recipe = serializer.m_6729_(RalneDorMod.id("infuse"), json);
        ItemStack katana = new ItemStack(ModItems.KATANA.get());
        // Each container is a lambda over a three-slot array. A match needs the katana in slot 1
        // and soul jade in slot 2, so the container holding a katana in both slots fails.
        Container table = slot -> new ItemStack[] {ItemStack.f_41583_, katana, new ItemStack(ModItems.SOUL_JADE.get())}[slot];
        Container wrong = slot -> new ItemStack[] {ItemStack.f_41583_, katana, katana}[slot];
        assertTrue(recipe.m_5818_(table, host.serverLevel));
        assertFalse(recipe.m_5818_(wrong, host.serverLevel));
        // The assembled result carries soul jade, and the katana passed in does not.
        assertTrue(KatanaInfusion.hasSoulJade(recipe.m_5874_(table, null)));
        assertFalse(KatanaInfusion.hasSoulJade(katana));

        // The round trip writes the recipe, reads it back, writes the copy again and compares the
        // two byte streams. Any field the reader drops or alters shows up as a difference.
        FriendlyByteBuf buffer = new FriendlyByteBuf(Unpooled.buffer());
        serializer.m_6178_(buffer, recipe);
        SoulJadeSmithingRecipe read = serializer.m_8005_(recipe.m_6423_(), buffer);
        FriendlyByteBuf again = new FriendlyByteBuf(Unpooled.buffer());
        serializer.m_6178_(again, read);
        // Reading advanced this buffer's reader index, and ByteBuf equality compares only readable
        // bytes, so the index is rewound before comparing.
        buffer.readerIndex(0);
        assertEquals(buffer.unwrap(), again.unwrap());
        assertTrue(read.m_5818_(table, host.serverLevel));
    }

    @Test
    void aClientMessageReachesItsServerHandlerWithTheSender() {
        WallStrikeNetwork.sendChargeKeyState(true);
        assertFalse(ChargeKeyState.isHeld(host.serverPlayer.m_20148_()));
        // Sending does not set the state at once: the held flag stays false until one host tick
        // runs. On that tick the server sees the one-byte message.
        host.tick();
        assertTrue(ChargeKeyState.isHeld(host.serverPlayer.m_20148_()));
        assertTrue(HostLog.drain().contains("[network] client -> server ChargeKeyState (1 bytes)"));
    }
}
