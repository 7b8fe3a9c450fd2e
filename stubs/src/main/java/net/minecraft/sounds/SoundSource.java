// Stand-in for Minecraft 1.20.1: net.minecraft.sounds.SoundSource, with only the members the mod calls.
package net.minecraft.sounds;

public enum SoundSource {
    PLAYERS, NEUTRAL
}
