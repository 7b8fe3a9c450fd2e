// Stand-in for Epic Fight: yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch, with only the members the mod calls.
package yesman.epicfight.world.capabilities.entitypatch.player;

import net.minecraft.server.level.ServerPlayer;

public class ServerPlayerPatch extends PlayerPatch<ServerPlayer> {
    public ServerPlayerPatch(ServerPlayer original) {
        super(original);
    }
}
