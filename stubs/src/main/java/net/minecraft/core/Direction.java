// Stand-in for Minecraft 1.20.1: net.minecraft.core.Direction, with only the members the mod calls.
package net.minecraft.core;

public enum Direction {
    DOWN, UP, NORTH, SOUTH, WEST, EAST
}
