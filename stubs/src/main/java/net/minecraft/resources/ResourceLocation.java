// Stand-in for Minecraft 1.20.1: net.minecraft.resources.ResourceLocation, with only the members the mod calls.
package net.minecraft.resources;

public class ResourceLocation {
}
