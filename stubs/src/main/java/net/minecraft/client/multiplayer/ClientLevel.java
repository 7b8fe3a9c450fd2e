// Stand-in for Minecraft 1.20.1: net.minecraft.client.multiplayer.ClientLevel, with only the members the mod calls.
package net.minecraft.client.multiplayer;

import net.minecraft.world.level.Level;
import net.minecraft.world.scores.Scoreboard;

public class ClientLevel extends Level {
    public ClientLevel() {
        super(true, new Scoreboard());
    }
}
