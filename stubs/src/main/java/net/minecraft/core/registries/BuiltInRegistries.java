// Stand-in for Minecraft 1.20.1: net.minecraft.core.registries.BuiltInRegistries, with only the members the mod calls.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.world.item.Item;

public class BuiltInRegistries {
    public static final Registry<Item> f_257033_ = new Registry<>();
}
