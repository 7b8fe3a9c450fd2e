// Stand-in for Minecraft 1.20.1: net.minecraft.client.player.Input, with only the members the mod calls.
package net.minecraft.client.player;

public class Input {
}
