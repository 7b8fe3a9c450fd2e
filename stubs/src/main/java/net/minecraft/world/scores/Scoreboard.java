// Stand-in for Minecraft 1.20.1: net.minecraft.world.scores.Scoreboard, with only the members the mod calls.
package net.minecraft.world.scores;

import host.HostLog;

import java.util.HashMap;
import java.util.Map;

public class Scoreboard {
    private final Map<String, PlayerTeam> teamsByName = new HashMap<>();
    private final Map<String, PlayerTeam> teamsByPlayer = new HashMap<>();

    public PlayerTeam m_83489_(String name) {
        return teamsByName.get(name);
    }

    public PlayerTeam m_83492_(String name) {
        PlayerTeam team = new PlayerTeam(this, name);
        teamsByName.put(name, team);
        return team;
    }

    public PlayerTeam m_83500_(String playerName) {
        return teamsByPlayer.get(playerName);
    }

    public boolean m_6546_(String playerName, PlayerTeam team) {
        PlayerTeam current = teamsByPlayer.get(playerName);
        if (current != null) {
            current.m_6809_().remove(playerName);
        }
        teamsByPlayer.put(playerName, team);
        team.m_6809_().add(playerName);
        // Writes each join to HostLog, which the game's scoreboard does not do.
        HostLog.add("[scoreboard] {} joins team {} ({})", playerName, team.m_5758_(), team.m_7414_().name());
        return true;
    }

    public void m_6519_(String playerName, PlayerTeam team) {
        if (teamsByPlayer.get(playerName) != team) {
            throw new IllegalStateException("Player is either on another team or not on any team. Cannot remove from team '" + team.m_5758_() + "'.");
        }
        teamsByPlayer.remove(playerName);
        team.m_6809_().remove(playerName);
        HostLog.add("[scoreboard] {} leaves team {}", playerName, team.m_5758_());
    }
}
