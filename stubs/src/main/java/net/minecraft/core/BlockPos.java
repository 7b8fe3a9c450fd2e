// Stand-in for Minecraft 1.20.1: net.minecraft.core.BlockPos, with only the members the mod calls.
package net.minecraft.core;

public class BlockPos {
}
