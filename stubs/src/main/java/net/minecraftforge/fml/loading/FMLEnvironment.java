// Stand-in for Forge: net.minecraftforge.fml.loading.FMLEnvironment, with only the members the mod calls.
package net.minecraftforge.fml.loading;

import net.minecraftforge.api.distmarker.Dist;

public class FMLEnvironment {
    // The host runs as a client with its integrated server.
    public static Dist dist = Dist.CLIENT;
    // True only in a packaged game; the host is a development run unless it says otherwise.
    public static boolean production = false;
}
