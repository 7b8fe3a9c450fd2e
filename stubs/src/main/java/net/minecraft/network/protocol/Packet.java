// Stand-in for Minecraft 1.20.1: net.minecraft.network.protocol.Packet, with only the members the mod calls.
package net.minecraft.network.protocol;

/** A packet handled by a listener of type T. */
public interface Packet<T> {
}
