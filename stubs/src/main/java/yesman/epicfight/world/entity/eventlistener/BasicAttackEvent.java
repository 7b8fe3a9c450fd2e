// Stand-in for Epic Fight: yesman.epicfight.world.entity.eventlistener.BasicAttackEvent, fired before a basic attack; cancelable.
package yesman.epicfight.world.entity.eventlistener;

import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;

public class BasicAttackEvent extends PlayerEvent<ServerPlayerPatch> {
    public BasicAttackEvent(ServerPlayerPatch playerpatch) {
        super(playerpatch, true);
    }
}
