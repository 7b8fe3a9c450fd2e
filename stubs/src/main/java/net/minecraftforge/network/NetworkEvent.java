// Stand-in for Forge: net.minecraftforge.network.NetworkEvent, with only the members the mod calls.
package net.minecraftforge.network;

import java.util.concurrent.CompletableFuture;

import net.minecraft.server.level.ServerPlayer;

public class NetworkEvent {
    // What a message handler gets: who sent the message (on the server) and the handled flag.
    public static class Context {
        private final ServerPlayer sender;
        private boolean packetHandled;

        // sender: the server player for a client-to-server message, null on the client.
        public Context(ServerPlayer sender) {
            this.sender = sender;
        }

        public ServerPlayer getSender() {
            return sender;
        }

        // The receiving side's main thread is the one host thread, so the work runs now, in order.
        public CompletableFuture<Void> enqueueWork(Runnable work) {
            work.run();
            return CompletableFuture.completedFuture(null);
        }

        public void setPacketHandled(boolean packetHandled) {
            this.packetHandled = packetHandled;
        }
    }
}
