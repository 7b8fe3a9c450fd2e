// Stand-in for Forge: net.minecraftforge.registries.DeferredRegister, with only the members the mod calls.
package net.minecraftforge.registries;

public class DeferredRegister<T> {
}
