// Stand-in for Minecraft 1.20.1: net.minecraft.sounds.SoundEvents, with only the members the mod calls.
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

public class SoundEvents {
    public static final SoundEvent f_11736_ = register("block.beacon.activate");
    public static final SoundEvent f_11739_ = register("block.beacon.power_select");
    public static final SoundEvent f_12317_ = register("entity.player.attack.sweep");

    private static SoundEvent register(String name) {
        return SoundEvent.m_262824_(new ResourceLocation(name));
    }
}
