package com.ralnedor.example;

import com.google.gson.JsonParser;

import host.HostLog;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.function.Function;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraftforge.eventbus.api.IEventBus;

import yesman.epicfight.api.animation.AnimationManager;
import yesman.epicfight.api.forgeevent.SkillBuildEvent;
import yesman.epicfight.api.forgeevent.WeaponCapabilityPresetRegistryEvent;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.item.CapabilityItem;

/** Epic Fight's part in the start: its loading events, its weapon data and its patches' ticks. */
final class EpicFightHost {
    private EpicFightHost() {
    }

    /** Animations, then skills, then weapon types, each asked of the mods on their bus; then the weapon data files. */
    static void load(IEventBus modBus) {
        modBus.post(new AnimationManager.AnimationRegistryEvent());
        modBus.post(new SkillBuildEvent());
        WeaponCapabilityPresetRegistryEvent presets = new WeaponCapabilityPresetRegistryEvent();
        modBus.post(presets);
        for (String path : ExampleHost.resources("data")) {
            String[] parts = path.split("/");
            if (parts.length != 5 || !path.contains("/capabilities/weapons/")) {
                continue;
            }
            ResourceLocation itemId = new ResourceLocation(parts[1], parts[4].substring(0, parts[4].length() - 5));
            try (InputStream in = EpicFightHost.class.getResourceAsStream("/" + path)) {
                String type = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8))
                        .getAsJsonObject().get("type").getAsString();
                Function<Item, CapabilityItem.Builder> preset = presets.getTypeEntry().get(new ResourceLocation(type));
                Item item = BuiltInRegistries.f_257033_.m_7745_(itemId);
                CapabilityItem capability = preset.apply(item).build();
                EpicFightCapabilities.registerItemCapability(item, capability);
                HostLog.add("[epicfight] {} is a {} weapon of category {}", itemId, type, capability.getWeaponCategory());
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    static void tickClient(LocalPlayer player) {
    }

    static void tickServer(ServerPlayer player) {
    }

    static void state(LocalPlayer player, ServerPlayer serverPlayer) {
    }
}
