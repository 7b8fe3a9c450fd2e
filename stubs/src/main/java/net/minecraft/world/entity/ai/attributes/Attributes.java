// Stand-in for Minecraft 1.20.1: net.minecraft.world.entity.ai.attributes.Attributes, with only the members the mod calls.
package net.minecraft.world.entity.ai.attributes;

public class Attributes {
}
