// Stand-in for Forge: net.minecraftforge.client.event.ClientPlayerNetworkEvent, with only the members the mod calls.
package net.minecraftforge.client.event;

public class ClientPlayerNetworkEvent {
    public static class LoggingOut {
    }
}
