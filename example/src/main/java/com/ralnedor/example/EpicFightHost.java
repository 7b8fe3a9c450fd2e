/*
 * Sets up Epic Fight's part of the host and drives its player patches. load registers Epic Fight's
 * Forge listeners and posts the animation, skill and weapon-preset events on the mod bus. It then
 * turns each weapon data file into an item capability, using the presets those events gathered, so
 * the events must come first. tickClient and tickServer advance each side's player patch once per
 * call, and state logs both sides' patches side by side. Each patch is fetched from its player on
 * every call, so each call expects the player to carry a patch of the class it asks for.
 */
package com.ralnedor.example;

import host.HostLog;

import java.util.List;
import java.util.function.Function;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.IEventBus;

import yesman.epicfight.api.animation.AnimationManager;
import yesman.epicfight.api.animation.AnimationPlayer;
import yesman.epicfight.api.forgeevent.SkillBuildEvent;
import yesman.epicfight.api.forgeevent.WeaponCapabilityPresetRegistryEvent;
import yesman.epicfight.client.events.engine.ControlEngine;
import yesman.epicfight.client.world.capabilites.entitypatch.player.LocalPlayerPatch;
import yesman.epicfight.events.EntityEvents;
import yesman.epicfight.skill.BasicAttack;
import yesman.epicfight.skill.SkillSlots;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;
import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;
import yesman.epicfight.world.capabilities.item.CapabilityItem;

/** Epic Fight's part in the start: its loading events, its weapon data and its patches' ticks. */
final class EpicFightHost {
    private EpicFightHost() {
    }

    /** Animations, then skills, then weapon types, each asked of the mods on their bus; then the weapon data files. */
    static void load(IEventBus modBus) {
        MinecraftForge.EVENT_BUS.register(EntityEvents.class);
        modBus.post(new AnimationManager.AnimationRegistryEvent());
        modBus.post(new SkillBuildEvent());
        // The basic attack is built by hand under the epicfight namespace with the id
        // basic_attack, after the mods have answered the skill event above.
        new SkillBuildEvent.ModRegistryWorker("epicfight").build("basic_attack", BasicAttack::new, BasicAttack.createBasicAttackBuilder());
        MinecraftForge.EVENT_BUS.register(ControlEngine.Events.class);
        WeaponCapabilityPresetRegistryEvent presets = new WeaponCapabilityPresetRegistryEvent();
        // The presets map a weapon type id to a builder factory, and every weapon file below is
        // looked up in them, so this event has to be posted before the loop.
        modBus.post(presets);
        for (String path : ExampleHost.resources("data")) {
            String[] parts = path.split("/");
            // Only paths shaped like data/<namespace>/capabilities/weapons/<item>.json count as
            // weapon files, meaning five segments that include the weapons folder; anything else
            // under data is skipped.
            if (parts.length != 5 || !path.contains("/capabilities/weapons/")) {
                continue;
            }
            // The item id is the namespace segment plus the file name minus its last five
            // characters, so data/ralnedor/capabilities/weapons/katana.json names ralnedor:katana.
            ResourceLocation itemId = new ResourceLocation(parts[1], parts[4].substring(0, parts[4].length() - 5));
            String type = ExampleHost.json(path).getAsJsonObject().get("type").getAsString();
            Function<Item, CapabilityItem.Builder> preset = presets.getTypeEntry().get(new ResourceLocation(type));
            Item item = BuiltInRegistries.f_257033_.m_7745_(itemId);
            // The preset's builder is made for this one item and built at once, so each weapon
            // file yields one capability for the item its path names.
            CapabilityItem capability = preset.apply(item).build();
            EpicFightCapabilities.registerItemCapability(item, capability);
            HostLog.add("[epicfight] {} is a {} weapon of category {}", itemId, type, capability.getWeaponCategory());
        }
    }

    /** The local player's patch: a released hold, the base motion, the held skill's charge, the animation clock. */
    static void tickClient(LocalPlayer player) {
        EpicFightCapabilities.getEntityPatch(player, LocalPlayerPatch.class).tick();
    }

    static void tickServer(ServerPlayer player) {
        EpicFightCapabilities.getEntityPatch(player, ServerPlayerPatch.class).tick();
    }

    static void state(LocalPlayer player, ServerPlayer serverPlayer) {
        // The client player is logged first, then the server player; each line's prefix comes from
        // the patch's own isLogicalClient, not from its place in the list.
        for (Player each : List.of(player, serverPlayer)) {
            PlayerPatch<?> patch = EpicFightCapabilities.getEntityPatch(each, PlayerPatch.class);
            AnimationPlayer animation = patch.getAnimator().getPlayerFor(null);
            HostLog.add("{} Epic Fight: battle mode {}, playing {} at {} s, holding {} charge {}, innate {}, dodge {}",
                    patch.isLogicalClient() ? "[client]" : "[server]", patch.isEpicFightMode(), animation.getRealAnimation(),
                    animation.getElapsedTime(), patch.isHoldingAny(), patch.getAccumulatedChargeAmount(),
                    patch.getSkill(SkillSlots.WEAPON_INNATE).getSkill(), patch.getSkill(SkillSlots.DODGE).getSkill());
        }
    }
}
