// Stand-in for Minecraft 1.20.1: net.minecraft.world.phys.HitResult, with only the members the mod calls.
package net.minecraft.world.phys;

public class HitResult {
    public static enum Type {
    }
}
