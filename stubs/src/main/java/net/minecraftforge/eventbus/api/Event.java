// Stand-in for Forge: net.minecraftforge.eventbus.api.Event, with only the members the mod calls.
package net.minecraftforge.eventbus.api;

public class Event {
    public static enum Result {
    }
}
