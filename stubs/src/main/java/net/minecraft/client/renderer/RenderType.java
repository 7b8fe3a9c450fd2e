// Stand-in for Minecraft 1.20.1: net.minecraft.client.renderer.RenderType, with only the members the mod calls.
package net.minecraft.client.renderer;

public abstract class RenderType extends RenderStateShard {
    public static class CompositeState {
    }
}
