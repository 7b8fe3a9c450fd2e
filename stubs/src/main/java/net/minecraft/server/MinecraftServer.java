// Stand-in for Minecraft 1.20.1: net.minecraft.server.MinecraftServer, with only the members the mod calls.
package net.minecraft.server;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.scores.Scoreboard;

public class MinecraftServer {
    private final Scoreboard scoreboard = new Scoreboard();
    private final ServerLevel overworld = new ServerLevel(this, scoreboard);
    private final PlayerList playerList = new PlayerList();
    protected int tickCount;

    public ServerLevel m_129783_() {
        return overworld;
    }

    public PlayerList m_6846_() {
        return playerList;
    }

    public int m_129921_() {
        return tickCount;
    }

    /** A server tick begins: the tick count and the overworld's game time go up. */
    public void startTick() {
        tickCount++;
        overworld.tickTime();
    }
}
