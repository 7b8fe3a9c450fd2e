// Stand-in for Forge: net.minecraftforge.client.event.RenderLevelStageEvent, with only the members the mod calls.
package net.minecraftforge.client.event;

public class RenderLevelStageEvent {
    public static class Stage {
    }
}
