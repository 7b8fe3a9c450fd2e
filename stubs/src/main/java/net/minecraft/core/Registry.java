// Stand-in for Minecraft 1.20.1: net.minecraft.core.Registry, with only the members the mod calls.
package net.minecraft.core;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.resources.ResourceLocation;

/** A registry: values by id, in registration order. */
public class Registry<T> {
    private final Map<ResourceLocation, T> byId = new LinkedHashMap<>();
    private final Map<T, ResourceLocation> idOf = new LinkedHashMap<>();

    /** register(registry, id, value). */
    public static <V, T extends V> T m_122965_(Registry<V> registry, ResourceLocation id, T value) {
        registry.byId.put(id, value);
        registry.idOf.put(value, id);
        return value;
    }

    @Nullable
    public T m_7745_(@Nullable ResourceLocation id) {
        return byId.get(id);
    }

    @Nullable
    public ResourceLocation m_7981_(T value) {
        return idOf.get(value);
    }
}
