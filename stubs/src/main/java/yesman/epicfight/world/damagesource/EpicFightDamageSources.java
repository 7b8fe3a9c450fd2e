// Stand-in for Epic Fight: yesman.epicfight.world.damagesource.EpicFightDamageSources, with only the members the mod calls.
package yesman.epicfight.world.damagesource;

import net.minecraft.server.level.ServerPlayer;

public class EpicFightDamageSources {
    /** A player's attack: the player is both the direct and the causing entity. */
    public static EpicFightDamageSource playerAttack(ServerPlayer player) {
        return new EpicFightDamageSource("player", player, player);
    }
}
