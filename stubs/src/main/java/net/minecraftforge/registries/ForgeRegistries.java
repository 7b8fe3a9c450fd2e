// Stand-in for Forge: net.minecraftforge.registries.ForgeRegistries, with only the members the mod calls.
package net.minecraftforge.registries;

public class ForgeRegistries {
}
