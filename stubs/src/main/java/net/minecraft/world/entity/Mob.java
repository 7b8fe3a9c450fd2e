// Stand-in for Minecraft 1.20.1: net.minecraft.world.entity.Mob, with only the members the mod calls.
package net.minecraft.world.entity;

public class Mob extends LivingEntity {
}
