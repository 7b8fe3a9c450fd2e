// Stand-in for Forge: net.minecraftforge.network.NetworkEvent, with only the members the mod calls.
package net.minecraftforge.network;

public class NetworkEvent {
    public static class Context {
    }
}
