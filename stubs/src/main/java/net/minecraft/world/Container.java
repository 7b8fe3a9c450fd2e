// Stand-in for Minecraft 1.20.1: net.minecraft.world.Container, with only the members the mod calls.
package net.minecraft.world;

public interface Container {
}
