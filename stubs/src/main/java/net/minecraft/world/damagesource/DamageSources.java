// Stand-in for Minecraft 1.20.1: net.minecraft.world.damagesource.DamageSources, with only the members the mod calls.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.player.Player;

public class DamageSources {
    public DamageSource m_269075_(Player player) {
        return new DamageSource("player", player, player);
    }
}
