// Stand-in for Minecraft 1.20.1: net.minecraft.client.particle.SpriteSet, with only the members the mod calls.
package net.minecraft.client.particle;

public interface SpriteSet {
}
