// Stand-in for Minecraft 1.20.1: net.minecraft.sounds.SoundEvent, with only the members the mod calls.
package net.minecraft.sounds;

public class SoundEvent {
}
