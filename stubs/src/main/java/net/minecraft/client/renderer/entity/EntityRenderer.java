// Stand-in for Minecraft 1.20.1: net.minecraft.client.renderer.entity.EntityRenderer, with only the members the mod calls.
package net.minecraft.client.renderer.entity;

import net.minecraft.world.entity.Entity;

public abstract class EntityRenderer<T extends Entity> {
}
