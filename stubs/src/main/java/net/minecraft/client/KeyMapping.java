// Stand-in for Minecraft 1.20.1: net.minecraft.client.KeyMapping, with only the members the mod calls.
package net.minecraft.client;

public class KeyMapping {
}
