// Stand-in for Forge: net.minecraftforge.network.PacketDistributor, with only the members the mod calls.
package net.minecraftforge.network;

import java.util.function.Supplier;

import net.minecraft.server.level.ServerPlayer;

// Says which clients a server-to-client message goes to.
public class PacketDistributor<T> {
    // One player, given by the supplier.
    public static final PacketDistributor<ServerPlayer> PLAYER = new PacketDistributor<>();

    public PacketTarget with(Supplier<T> input) {
        return new PacketTarget(this, input);
    }

    public static class PacketTarget {
        public final PacketDistributor<?> distributor;
        public final Supplier<?> input;

        PacketTarget(PacketDistributor<?> distributor, Supplier<?> input) {
            this.distributor = distributor;
            this.input = input;
        }
    }
}
