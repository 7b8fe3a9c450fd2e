// Stand-in for Minecraft 1.20.1: net.minecraft.world.item.Rarity, with only the members the mod calls.
package net.minecraft.world.item;

public enum Rarity {
    COMMON, RARE
}
