// Stand-in for Minecraft 1.20.1: net.minecraft.world.scores.PlayerTeam, with only the members the mod calls.
package net.minecraft.world.scores;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.ChatFormatting;

public class PlayerTeam {
    private final String name;
    private final Set<String> players = new HashSet<>();
    private ChatFormatting color = ChatFormatting.RESET;

    /**
     * Drops the scoreboard; the game's team keeps it to report changes.
     */
    public PlayerTeam(Scoreboard scoreboard, String name) {
        this.name = name;
    }

    public String m_5758_() {
        return name;
    }

    public Set<String> m_6809_() {
        return players;
    }

    public ChatFormatting m_7414_() {
        return color;
    }

    public void m_83351_(ChatFormatting color) {
        this.color = color;
    }
}
