// Stand-in for Minecraft 1.20.1: net.minecraft.util.Mth, with only the members the mod calls.
package net.minecraft.util;

public class Mth {
}
