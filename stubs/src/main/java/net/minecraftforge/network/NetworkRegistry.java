// Stand-in for Forge: net.minecraftforge.network.NetworkRegistry, with only the members the mod calls.
package net.minecraftforge.network;

public class NetworkRegistry {
}
