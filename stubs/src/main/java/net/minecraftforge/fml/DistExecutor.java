// Stand-in for Forge: net.minecraftforge.fml.DistExecutor, with only the members the mod calls.
package net.minecraftforge.fml;

public class DistExecutor {
}
