// Stand-in for Minecraft 1.20.1: net.minecraft.world.level.ClipContext, with only the members the mod calls.
package net.minecraft.world.level;

public class ClipContext {
    public static enum Fluid {
    }
    public static enum Block {
    }
}
