// Stand-in for Minecraft 1.20.1: net.minecraft.client.renderer.GameRenderer, with only the members the mod calls.
package net.minecraft.client.renderer;

public class GameRenderer {
}
