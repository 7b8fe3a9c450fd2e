// Stand-in for Epic Fight: yesman.epicfight.api.animation.AnimationPlayer, with only the members the mod calls.
package yesman.epicfight.api.animation;

public class AnimationPlayer {
}
