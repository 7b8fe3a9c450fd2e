// Stand-in for Minecraft 1.20.1: net.minecraft.world.item.crafting.RecipeSerializer, with only the members the mod calls.
package net.minecraft.world.item.crafting;

public interface RecipeSerializer<T> {
}
