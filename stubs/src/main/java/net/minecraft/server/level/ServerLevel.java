// Stand-in for Minecraft 1.20.1: net.minecraft.server.level.ServerLevel, with only the members the mod calls.
package net.minecraft.server.level;

import java.util.UUID;

import host.HostLog;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.scores.Scoreboard;

public class ServerLevel extends Level {
    private final MinecraftServer server;

    public ServerLevel(MinecraftServer server, Scoreboard scoreboard) {
        super(false, scoreboard);
        this.server = server;
    }

    public Entity m_8791_(UUID uuid) {
        for (Entity entity : getEntities()) {
            if (entity.m_20148_().equals(uuid)) {
                return entity;
            }
        }
        return null;
    }

    /** Sends particles to the clients; returns how many were sent. */
    public <T extends ParticleOptions> int m_8767_(T particle, double x, double y, double z, int count,
            double xDist, double yDist, double zDist, double speed) {
        // Only logs and returns count; Minecraft sends the packet and returns how many players
        // received it.
        HostLog.add("{} particles sent {} x{} at ({}, {}, {})", side(), particle, count, x, y, z);
        return count;
    }
}
