// Stand-in for Epic Fight: yesman.epicfight.api.animation.AnimationClip, with only the members the mod calls.
package yesman.epicfight.api.animation;

/** Clip files are art and are not loaded: a clip has its length and no key frames. */
public class AnimationClip {
    private final float clipTime;

    public AnimationClip(float clipTime) {
        this.clipTime = clipTime;
    }

    public float getClipTime() {
        return this.clipTime;
    }

    /** Without key frames every joint stays at its bind transform, so the pose holds no joint data. */
    public Pose getPoseInTime(float time) {
        return new Pose();
    }
}
