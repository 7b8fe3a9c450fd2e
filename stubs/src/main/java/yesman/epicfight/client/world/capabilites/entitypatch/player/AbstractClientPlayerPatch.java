// Stand-in for Epic Fight: yesman.epicfight.client.world.capabilites.entitypatch.player.AbstractClientPlayerPatch, with only the members the mod calls.
package yesman.epicfight.client.world.capabilites.entitypatch.player;

import net.minecraft.client.player.AbstractClientPlayer;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;

public class AbstractClientPlayerPatch<T extends AbstractClientPlayer> extends PlayerPatch<T> {
}
