// Stand-in for Minecraft 1.20.1: net.minecraft.core.registries.Registries, with only the members the mod calls.
package net.minecraft.core.registries;

public class Registries {
}
