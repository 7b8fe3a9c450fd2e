// Stand-in for Minecraft 1.20.1: net.minecraft.world.level.block.Blocks, with only the members the mod calls.
package net.minecraft.world.level.block;

public class Blocks {
    public static final Block f_50016_ = new Block("minecraft:air", false);
    public static final Block f_50069_ = new Block("minecraft:stone", true);
}
