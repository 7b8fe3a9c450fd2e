// Stand-in for Forge: net.minecraftforge.network.simple.SimpleChannel, with only the members the mod calls.
package net.minecraftforge.network.simple;

public class SimpleChannel {
}
