// Stand-in for Forge: net.minecraftforge.registries.ForgeRegistry, the values of one registry kept by id in order.
package net.minecraftforge.registries;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

public class ForgeRegistry<V> implements IForgeRegistry<V> {
    // The registry's own id path, e.g. "item".
    public final String name;
    private final Map<String, V> values = new LinkedHashMap<>();

    public ForgeRegistry(String name) {
        this.name = name;
    }

    @Override
    public void register(String key, V value) {
        if (values.containsKey(key)) {
            throw new IllegalStateException("Duplicate " + name + " id " + key);
        }
        values.put(key, value);
    }

    @Override
    public Collection<V> getValues() {
        return values.values();
    }

    @Override
    public String toString() {
        return name;
    }
}
