// Stand-in for Minecraft 1.20.1: net.minecraft.world.entity.MobCategory, with only the members the mod calls.
package net.minecraft.world.entity;

public enum MobCategory {
    MONSTER,
    MISC
}
