// Stand-in for Forge: net.minecraftforge.client.event.InputEvent, with only the members the mod calls.
package net.minecraftforge.client.event;

public class InputEvent {
    public static class MouseButton {
    }
    public static class Key {
    }
    public static class InteractionKeyMappingTriggered {
    }
}
