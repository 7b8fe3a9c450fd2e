// Stand-in for Forge: net.minecraftforge.network.PacketDistributor, with only the members the mod calls.
package net.minecraftforge.network;

public class PacketDistributor {
}
