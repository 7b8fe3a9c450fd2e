// Stand-in for Minecraft 1.20.1: net.minecraft.client.Camera, with only the members the mod calls.
package net.minecraft.client;

public class Camera {
}
