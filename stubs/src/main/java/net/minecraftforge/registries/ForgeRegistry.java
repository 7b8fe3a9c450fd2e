// Stand-in for Forge: net.minecraftforge.registries.ForgeRegistry, the values of one registry kept by id in order.
package net.minecraftforge.registries;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import host.HostLog;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceLocation;

public class ForgeRegistry<V> implements IForgeRegistry<V> {
    // The registry's own id path, e.g. "item".
    public final String name;
    private final Map<String, V> values = new LinkedHashMap<>();

    // The game's own registry behind this one, or null.
    private final Registry<V> vanilla;

    public ForgeRegistry(String name, Registry<V> vanilla) {
        this.name = name;
        this.vanilla = vanilla;
    }

    @Override
    public void register(String key, V value) {
        if (values.containsKey(key)) {
            throw new IllegalStateException("Duplicate " + name + " id " + key);
        }
        values.put(key, value);
        if (vanilla != null) {
            Registry.m_122965_(vanilla, new ResourceLocation(key), value);
        }
        HostLog.add("[registry] {} {}: {}", name, key, describe(value));
    }

    // The value's own text where its class gives one, else its class name.
    private static String describe(Object value) {
        try {
            boolean ownText = value.getClass().getMethod("toString").getDeclaringClass() != Object.class;
            return ownText ? value.toString() : value.getClass().getSimpleName();
        } catch (NoSuchMethodException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * A missing id gives null here; Forge gives a defaulted registry's default, such as air for
     * items.
     */
    @Override
    public V getValue(ResourceLocation key) {
        return values.get(key.toString());
    }

    @Override
    public ResourceLocation getKey(V value) {
        return values.entrySet().stream().filter(entry -> entry.getValue() == value)
                .map(entry -> new ResourceLocation(entry.getKey())).findFirst().orElse(null);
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
