// Stand-in for Minecraft 1.20.1: net.minecraft.world.item.TooltipFlag, with only the members the mod calls.
package net.minecraft.world.item;

public class TooltipFlag {
}
