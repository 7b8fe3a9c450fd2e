// Stand-in for Minecraft 1.20.1: net.minecraft.world.scores.PlayerTeam, with only the members the mod calls.
package net.minecraft.world.scores;

public class PlayerTeam {
}
