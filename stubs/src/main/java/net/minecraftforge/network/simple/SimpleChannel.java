// Stand-in for Forge: net.minecraftforge.network.simple.SimpleChannel, with only the members the mod calls.
package net.minecraftforge.network.simple;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

public class SimpleChannel {
    public record Message<MSG>(int index, Class<MSG> type, BiConsumer<MSG, FriendlyByteBuf> encoder,
            Function<FriendlyByteBuf, MSG> decoder, BiConsumer<MSG, Supplier<NetworkEvent.Context>> handler) {
    }

    // Carries a sent message to the other side; target null means client to server.
    public interface Transport {
        void send(SimpleChannel channel, PacketDistributor.PacketTarget target, Object message);
    }

    // Set by the host; while null there is no connection and messages go nowhere.
    public static Transport transport;

    public final ResourceLocation name;
    public final Supplier<String> networkProtocolVersion;
    public final Predicate<String> clientAcceptedVersions;
    public final Predicate<String> serverAcceptedVersions;
    public final List<Message<?>> messages = new ArrayList<>();

    public SimpleChannel(ResourceLocation name, Supplier<String> networkProtocolVersion,
            Predicate<String> clientAcceptedVersions, Predicate<String> serverAcceptedVersions) {
        this.name = name;
        this.networkProtocolVersion = networkProtocolVersion;
        this.clientAcceptedVersions = clientAcceptedVersions;
        this.serverAcceptedVersions = serverAcceptedVersions;
    }

    public <MSG> void registerMessage(int index, Class<MSG> messageType, BiConsumer<MSG, FriendlyByteBuf> encoder,
            Function<FriendlyByteBuf, MSG> decoder, BiConsumer<MSG, Supplier<NetworkEvent.Context>> messageConsumer) {
        for (Message<?> message : messages) {
            if (message.index() == index) {
                throw new IllegalArgumentException("Message index " + index + " already used by " + message.type().getName());
            }
        }
        messages.add(new Message<>(index, messageType, encoder, decoder, messageConsumer));
    }

    // The registration for a message's class, or null.
    @SuppressWarnings("unchecked")
    public <MSG> Message<MSG> messageFor(Class<MSG> type) {
        for (Message<?> message : messages) {
            if (message.type() == type) {
                return (Message<MSG>) message;
            }
        }
        return null;
    }

    public <MSG> void sendToServer(MSG message) {
        if (transport != null) {
            transport.send(this, null, message);
        }
    }

    public <MSG> void send(PacketDistributor.PacketTarget target, MSG message) {
        if (transport != null) {
            transport.send(this, target, message);
        }
    }
}
