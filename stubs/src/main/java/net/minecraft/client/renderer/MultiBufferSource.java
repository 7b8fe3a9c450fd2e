// Stand-in for Minecraft 1.20.1: net.minecraft.client.renderer.MultiBufferSource, with only the members the mod calls.
package net.minecraft.client.renderer;

public interface MultiBufferSource {
    public class BufferSource {
    }
}
