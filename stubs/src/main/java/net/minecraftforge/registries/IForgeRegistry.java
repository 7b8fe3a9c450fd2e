// Stand-in for Forge: net.minecraftforge.registries.IForgeRegistry, a registry of game objects by id.
package net.minecraftforge.registries;

import java.util.Collection;

import net.minecraft.resources.ResourceLocation;

public interface IForgeRegistry<V> {
    // key: "namespace:path".
    void register(String key, V value);

    Collection<V> getValues();

    V getValue(ResourceLocation key);

    ResourceLocation getKey(V value);
}
