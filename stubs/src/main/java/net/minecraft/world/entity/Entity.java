// Stand-in for Minecraft 1.20.1: net.minecraft.world.entity.Entity, with only the members the mod calls.
package net.minecraft.world.entity;

public abstract class Entity {
}
