// Stand-in for Forge: net.minecraftforge.client.event.EntityRenderersEvent, with only the members the mod calls.
package net.minecraftforge.client.event;

public class EntityRenderersEvent {
    public static class RegisterRenderers {
    }
}
