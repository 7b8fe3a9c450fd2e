/*
 * Registers the CHARGE key mapping for the mod at client start-up, through the mod event bus's
 * RegisterKeyMappingsEvent.
 */
package com.ralnedor.naraka.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.client.settings.KeyConflictContext;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "ralnedor", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class ModKeyMappings {
    public static final String CATEGORY = "key.categories.ralnedor";

    /**
     * Defaults to mouse button code 1, the right button in GLFW, and is active only in-game.
     */
    public static final KeyMapping CHARGE = new KeyMapping(
            "key.ralnedor.charge",
            KeyConflictContext.IN_GAME,
            InputConstants.Type.MOUSE,
            1,
            CATEGORY
    );

    private ModKeyMappings() {
    }

    @SubscribeEvent
    public static void register(RegisterKeyMappingsEvent event) {
        event.register(CHARGE);
    }
}
