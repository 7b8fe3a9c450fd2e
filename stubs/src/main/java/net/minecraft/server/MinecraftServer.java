// Stand-in for Minecraft 1.20.1: net.minecraft.server.MinecraftServer, with only the members the mod calls.
package net.minecraft.server;

public class MinecraftServer {
}
