// Stand-in for Minecraft 1.20.1: net.minecraft.client.renderer.texture.OverlayTexture, with only the members the mod calls.
package net.minecraft.client.renderer.texture;

public class OverlayTexture {
}
