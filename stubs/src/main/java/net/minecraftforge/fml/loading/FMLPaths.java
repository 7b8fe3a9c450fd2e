// Stand-in for Forge: net.minecraftforge.fml.loading.FMLPaths, with only the members the mod calls.
package net.minecraftforge.fml.loading;

public class FMLPaths {
}
