// Stand-in for Minecraft 1.20.1: net.minecraft.world.entity.MoverType, with only the members the mod calls.
package net.minecraft.world.entity;

public enum MoverType {
    SELF
}
