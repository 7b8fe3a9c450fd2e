// Stand-in for Minecraft 1.20.1: net.minecraft.world.level.Level, with only the members the mod calls.
package net.minecraft.world.level;

public abstract class Level {
}
