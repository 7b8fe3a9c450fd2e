// Stand-in for Minecraft 1.20.1: net.minecraft.server.level.ServerPlayer, with only the members the mod calls.
package net.minecraft.server.level;

import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
    public final MinecraftServer f_8924_;

    public ServerPlayer(MinecraftServer server, ServerLevel level, UUID uuid, String name) {
        super(level, uuid, name);
        this.f_8924_ = server;
    }

    /** The player moves on the client; the server takes its position from the move packets. */
    @Override
    public void m_8107_() {
    }

    public ServerLevel m_284548_() {
        return (ServerLevel) this.m_9236_();
    }
}
