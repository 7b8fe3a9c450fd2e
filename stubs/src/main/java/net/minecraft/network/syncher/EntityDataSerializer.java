// Stand-in for Minecraft 1.20.1: net.minecraft.network.syncher.EntityDataSerializer, with only the members the mod calls.
package net.minecraft.network.syncher;

/** The kind of a synced value; the stand-in keeps values as objects, so it carries no codec. */
public interface EntityDataSerializer<T> {
}
