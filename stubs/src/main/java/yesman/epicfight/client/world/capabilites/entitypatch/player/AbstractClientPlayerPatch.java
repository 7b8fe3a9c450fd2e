// Stand-in for Epic Fight: yesman.epicfight.client.world.capabilites.entitypatch.player.AbstractClientPlayerPatch, with only the members the mod calls.
package yesman.epicfight.client.world.capabilites.entitypatch.player;

import net.minecraft.client.player.AbstractClientPlayer;

import yesman.epicfight.api.animation.Animator;
import yesman.epicfight.api.client.animation.ClientAnimator;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;

public class AbstractClientPlayerPatch<T extends AbstractClientPlayer> extends PlayerPatch<T> {
    public AbstractClientPlayerPatch(T original) {
        super(original);
    }

    @Override
    protected Animator createAnimator() {
        return new ClientAnimator(this);
    }
}
