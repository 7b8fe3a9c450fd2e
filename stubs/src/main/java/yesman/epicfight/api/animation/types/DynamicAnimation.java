// Stand-in for Epic Fight: yesman.epicfight.api.animation.types.DynamicAnimation, with only the members the mod calls.
package yesman.epicfight.api.animation.types;

import yesman.epicfight.api.animation.AnimationClip;

public class DynamicAnimation {
    protected final float transitionTime;
    protected final boolean isRepeat;
    protected float totalTime;

    public DynamicAnimation(float transitionTime, boolean isRepeat, float totalTime) {
        this.transitionTime = transitionTime;
        this.isRepeat = isRepeat;
        this.totalTime = totalTime;
    }

    /** A repeating clip loops and never ends. */
    public boolean isRepeat() {
        return this.isRepeat;
    }

    public float getTotalTime() {
        return this.totalTime;
    }

    public AnimationClip getAnimationClip() {
        return new AnimationClip(this.getTotalTime());
    }
}
