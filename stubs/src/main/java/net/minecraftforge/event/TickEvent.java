// Stand-in for Forge: net.minecraftforge.event.TickEvent, with only the members the mod calls.
package net.minecraftforge.event;

public class TickEvent {
    public static enum Phase {
    }
    public static class ClientTickEvent {
    }
    public static class ServerTickEvent {
    }
    public static class PlayerTickEvent {
    }
}
