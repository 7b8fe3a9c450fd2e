// Stand-in for Minecraft 1.20.1: net.minecraft.world.level.block.state.BlockState, with only the members the mod calls.
package net.minecraft.world.level.block.state;

public class BlockState {
}
