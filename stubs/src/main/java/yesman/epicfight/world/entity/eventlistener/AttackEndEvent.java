// Stand-in for Epic Fight: yesman.epicfight.world.entity.eventlistener.AttackEndEvent, fired when an attack clip ends.
package yesman.epicfight.world.entity.eventlistener;

import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;

public class AttackEndEvent extends PlayerEvent<ServerPlayerPatch> {
    private final AssetAccessor<? extends StaticAnimation> animation;

    public AttackEndEvent(ServerPlayerPatch playerpatch, AssetAccessor<? extends StaticAnimation> animation) {
        super(playerpatch, false);
        this.animation = animation;
    }

    public AssetAccessor<? extends StaticAnimation> getAnimation() {
        return this.animation;
    }
}
