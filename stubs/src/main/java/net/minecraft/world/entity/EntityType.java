// Stand-in for Minecraft 1.20.1: net.minecraft.world.entity.EntityType, with only the members the mod calls.
package net.minecraft.world.entity;

public class EntityType<T extends Entity> {
    public static class Builder {
    }
}
