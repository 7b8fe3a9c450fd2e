// Stand-in for Forge: net.minecraftforge.registries.RegistryObject, with only the members the mod calls.
package net.minecraftforge.registries;

import java.util.function.Supplier;

public class RegistryObject<T> implements Supplier<T> {
}
