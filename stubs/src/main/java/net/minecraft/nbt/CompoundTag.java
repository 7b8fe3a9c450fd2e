// Stand-in for Minecraft 1.20.1: net.minecraft.nbt.CompoundTag, with only the members the mod calls.
package net.minecraft.nbt;

public class CompoundTag {
}
