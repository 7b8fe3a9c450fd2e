// Stand-in for Minecraft 1.20.1: net.minecraft.core.particles.BlockParticleOption, with only the members the mod calls.
package net.minecraft.core.particles;

public class BlockParticleOption {
}
