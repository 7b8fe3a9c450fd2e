// Stand-in for Minecraft 1.20.1: net.minecraft.network.FriendlyByteBuf, with only the members the mod calls.
package net.minecraft.network;

public class FriendlyByteBuf {
}
