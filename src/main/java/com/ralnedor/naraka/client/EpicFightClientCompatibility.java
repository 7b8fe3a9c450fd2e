/*
 * Adds the katana to Epic Fight's client settings in two places: the in-memory
 * combatPreferredItems set, when that set exists, and the stored BATTLE_MODE_SWITCHING_ITEMS list.
 * The list is written and saved only when the katana id is missing from it. A static flag turns
 * every later call into a no-op.
 */
package com.ralnedor.naraka.client;

import com.ralnedor.naraka.ModItems;
import com.ralnedor.naraka.RalneDorMod;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;

import yesman.epicfight.config.ClientConfig;

public final class EpicFightClientCompatibility {
    private static final ResourceLocation KATANA_ID = RalneDorMod.id("katana");

    private static boolean registered;

    private EpicFightClientCompatibility() {
    }

    public static void ensureKatanaCombatPreference() {
        // registered is set after the try block whether or not the save worked, so a failed save
        // is not tried again on later calls.
        if (registered) {
            return;
        }

        Item katana = ModItems.KATANA.get();
        Set<Item> combatItems = ClientConfig.combatPreferredItems;
        if (combatItems != null) {
            combatItems.add(katana);
        }

        String katanaId = KATANA_ID.toString();
        try {
            // The current values are copied into a new list, the id is appended, and the whole
            // list is passed to set, so duplicates are never added.
            List<String> switchingItems = new ArrayList<>();
            for (String id : ClientConfig.BATTLE_MODE_SWITCHING_ITEMS.get()) {
                switchingItems.add(id);
            }

            if (!switchingItems.contains(katanaId)) {
                switchingItems.add(katanaId);
                ClientConfig.BATTLE_MODE_SWITCHING_ITEMS.set(switchingItems);
                ClientConfig.BATTLE_MODE_SWITCHING_ITEMS.save();
            }
        } catch (RuntimeException exception) {
            RalneDorMod.LOGGER.warn(
                "[ralnedor] could not persist {} in Epic Fight combat preferences",
                katanaId,
                exception
            );
        }

        registered = true;
        RalneDorMod.LOGGER.info(
            "[ralnedor] registered {} as an Epic Fight combat-preferred item",
            katanaId
        );
    }
}
