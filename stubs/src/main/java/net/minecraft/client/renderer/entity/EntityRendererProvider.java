// Stand-in for Minecraft 1.20.1: net.minecraft.client.renderer.entity.EntityRendererProvider, with only the members the mod calls.
package net.minecraft.client.renderer.entity;

public interface EntityRendererProvider {
    public class Context {
    }
}
