// Stand-in for Epic Fight: yesman.epicfight.api.animation.AnimationClip, with only the members the mod calls.
package yesman.epicfight.api.animation;

public class AnimationClip {
}
