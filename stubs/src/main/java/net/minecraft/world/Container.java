// Stand-in for Minecraft 1.20.1: net.minecraft.world.Container, with only the members the mod calls.
package net.minecraft.world;

import net.minecraft.world.item.ItemStack;

public interface Container {
    ItemStack m_8020_(int slot);
}
