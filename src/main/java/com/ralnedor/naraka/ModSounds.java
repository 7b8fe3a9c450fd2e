/*
 * Declares the katana sheath sound event. Its sound location is built from the same mod id and
 * path as its registry name, so the two match. The private register overload wraps SOUNDS.register
 * for declarations, and the public overload, told apart only by its parameter list, attaches the
 * register to the mod bus.
 */
package com.ralnedor.naraka;

import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class ModSounds {
    public static final DeferredRegister<SoundEvent> SOUNDS = DeferredRegister.create(
            ForgeRegistries.SOUND_EVENTS, RalneDorMod.MODID);

    /**
     * Registry name and sound location share the path katana_sheath_in; changing one without the
     * other makes them disagree.
     */
    public static final RegistryObject<SoundEvent> KATANA_SHEATH_IN = register(
            "katana_sheath_in", () -> SoundEvent.m_262824_(
                    ResourceLocation.fromNamespaceAndPath(RalneDorMod.MODID, "katana_sheath_in")));

    private ModSounds() {
    }

    /**
     * Because this overload is private and takes a name and supplier, it cannot be confused with
     * register(IEventBus) at call sites.
     */
    private static RegistryObject<SoundEvent> register(String name, Supplier<SoundEvent> sound) {
        return SOUNDS.register(name, sound);
    }

    public static void register(IEventBus modEventBus) {
        SOUNDS.register(modEventBus);
    }
}
