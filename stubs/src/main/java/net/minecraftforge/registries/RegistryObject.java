// Stand-in for Forge: net.minecraftforge.registries.RegistryObject, with only the members the mod calls.
package net.minecraftforge.registries;

import java.util.function.Supplier;

// A registry entry by id; its value exists once the registry event has run.
public class RegistryObject<T> implements Supplier<T> {
    // "namespace:path".
    public final String id;
    private T value;

    RegistryObject(String id) {
        this.id = id;
    }

    void set(T value) {
        this.value = value;
    }

    @Override
    public T get() {
        if (value == null) {
            throw new NullPointerException("Registry Object not present: " + id);
        }
        return value;
    }
}
