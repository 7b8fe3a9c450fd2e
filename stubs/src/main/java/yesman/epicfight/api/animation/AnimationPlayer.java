// Stand-in for Epic Fight: yesman.epicfight.api.animation.AnimationPlayer, with only the members the mod calls.
package yesman.epicfight.api.animation;

import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.gameasset.Animations;

/** The clip a layer plays and how far it has played, in seconds of clip time. */
public class AnimationPlayer {
    private AssetAccessor<? extends StaticAnimation> play = Animations.EMPTY_ANIMATION;
    private float elapsedTime;
    private float prevElapsedTime;
    private boolean isEnd;

    public void setPlayAnimation(AssetAccessor<? extends StaticAnimation> animation) {
        this.play = animation;
        this.elapsedTime = 0.0F;
        this.prevElapsedTime = 0.0F;
        this.isEnd = false;
    }

    public AssetAccessor<? extends StaticAnimation> getRealAnimation() {
        return this.play;
    }

    public float getElapsedTime() {
        return this.elapsedTime;
    }

    public float getPrevElapsedTime() {
        return this.prevElapsedTime;
    }

    public void setElapsedTime(float prevElapsedTime, float elapsedTime) {
        this.prevElapsedTime = prevElapsedTime;
        this.elapsedTime = elapsedTime;
    }

    public boolean isEnd() {
        return this.isEnd;
    }
}
