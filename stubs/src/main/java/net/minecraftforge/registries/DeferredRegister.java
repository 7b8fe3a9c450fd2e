// Stand-in for Forge: net.minecraftforge.registries.DeferredRegister, with only the members the mod calls.
package net.minecraftforge.registries;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.IEventBus;

// Entries named now and created, in order, when the RegisterEvent reaches the bus this register is bound to.
public class DeferredRegister<T> {
    private final IForgeRegistry<T> registry;
    private final String modid;
    private final Map<RegistryObject<T>, Supplier<? extends T>> entries = new LinkedHashMap<>();
    private IEventBus bus;
    private boolean created;

    private DeferredRegister(IForgeRegistry<T> registry, String modid) {
        this.registry = registry;
        this.modid = modid;
    }

    public static <B> DeferredRegister<B> create(IForgeRegistry<B> registry, String modid) {
        return new DeferredRegister<>(registry, modid);
    }

    public static <B> DeferredRegister<B> create(ResourceKey<? extends Registry<B>> key, String modid) {
        // Each call makes a separate registry with no game registry behind it, unlike Forge, which
        // uses the registry the key names.
        return new DeferredRegister<>(new ForgeRegistry<>(key.m_135782_().m_135815_(), null), modid);
    }

    @SuppressWarnings("unchecked")
    public <I extends T> RegistryObject<I> register(String name, Supplier<? extends I> supplier) {
        // This is stricter than Forge, which refuses new entries only once the RegisterEvent has
        // fired, not once a bus is bound.
        if (bus != null) {
            throw new IllegalStateException("Cannot register new entries to DeferredRegister after register(IEventBus) was called");
        }
        RegistryObject<I> object = new RegistryObject<>(modid + ":" + name);
        entries.put((RegistryObject<T>) object, supplier);
        return object;
    }

    public void register(IEventBus bus) {
        if (this.bus != null) {
            throw new IllegalStateException("DeferredRegister already bound to a bus");
        }
        this.bus = bus;
        bus.addListener(EventPriority.NORMAL, false, RegisterEvent.class, event -> createEntries());
    }

    private void createEntries() {
        if (created) {
            return;
        }
        created = true;
        for (Map.Entry<RegistryObject<T>, Supplier<? extends T>> entry : entries.entrySet()) {
            T value = entry.getValue().get();
            entry.getKey().set(value);
            registry.register(entry.getKey().id, value);
        }
    }
}
