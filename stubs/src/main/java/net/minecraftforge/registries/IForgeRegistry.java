// Stand-in for Forge: net.minecraftforge.registries.IForgeRegistry, a registry of game objects by id.
package net.minecraftforge.registries;

import java.util.Collection;

public interface IForgeRegistry<V> {
    // key: "namespace:path".
    void register(String key, V value);

    Collection<V> getValues();
}
