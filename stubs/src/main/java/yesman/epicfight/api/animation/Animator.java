// Stand-in for Epic Fight: yesman.epicfight.api.animation.Animator, the animation state of one entity patch.
package yesman.epicfight.api.animation;

import yesman.epicfight.api.animation.types.DynamicAnimation;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.gameasset.Animations;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

/** One base-layer player per patch: every clip plays on it. */
public class Animator {
    protected final LivingEntityPatch<?> entitypatch;
    protected final AnimationPlayer animationPlayer = new AnimationPlayer();

    public Animator(LivingEntityPatch<?> entitypatch) {
        this.entitypatch = entitypatch;
    }

    public AnimationPlayer getPlayerFor(AssetAccessor<? extends DynamicAnimation> animation) {
        return this.animationPlayer;
    }

    /** Transitions between clips are not modelled: the new clip starts at once. */
    public void playAnimation(AssetAccessor<? extends StaticAnimation> animation, float transitionTime) {
        this.animationPlayer.setPlayAnimation(animation);
    }

    public void playAnimationInstantly(AssetAccessor<? extends StaticAnimation> animation) {
        this.animationPlayer.setPlayAnimation(animation);
    }

    public void stopPlaying(AssetAccessor<? extends DynamicAnimation> animation) {
        if (animation != null && animation.equals(this.animationPlayer.getRealAnimation())) {
            this.animationPlayer.setPlayAnimation(Animations.EMPTY_ANIMATION);
        }
    }

    public Pose getPose(float partialTicks) {
        AnimationPlayer player = this.animationPlayer;
        float time = player.getPrevElapsedTime() + (player.getElapsedTime() - player.getPrevElapsedTime()) * partialTicks;
        return player.getRealAnimation().get().getPoseByTime(this.entitypatch, time, partialTicks);
    }
}
