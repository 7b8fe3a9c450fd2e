// Stand-in for Epic Fight: yesman.epicfight.api.animation.LivingMotions, with only the members the mod calls.
package yesman.epicfight.api.animation;

public enum LivingMotions {
    IDLE, WALK, RUN, INACTION
}
