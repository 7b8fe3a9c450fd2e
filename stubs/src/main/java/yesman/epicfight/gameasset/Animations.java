// Stand-in for Epic Fight: yesman.epicfight.gameasset.Animations, with only the members the mod uses.
package yesman.epicfight.gameasset;

import yesman.epicfight.api.animation.AnimationManager.AnimationAccessor;
import yesman.epicfight.api.animation.AnimationManager.AnimationBuilder;
import yesman.epicfight.api.animation.types.StaticAnimation;

public class Animations {
    private static final AnimationBuilder BUILDER = new AnimationBuilder("epicfight");

    /** What a layer plays when no clip is playing. */
    public static final AnimationAccessor<StaticAnimation> EMPTY_ANIMATION = BUILDER.nextAccessor("empty",
            accessor -> new StaticAnimation(0.0F, false, accessor, Armatures.BIPED));
    public static final AnimationAccessor<StaticAnimation> BIPED_STEP_FORWARD = step("biped/skill/step_forward");
    public static final AnimationAccessor<StaticAnimation> BIPED_STEP_BACKWARD = step("biped/skill/step_backward");
    public static final AnimationAccessor<StaticAnimation> BIPED_STEP_LEFT = step("biped/skill/step_left");
    public static final AnimationAccessor<StaticAnimation> BIPED_STEP_RIGHT = step("biped/skill/step_right");

    private static AnimationAccessor<StaticAnimation> step(String path) {
        // Steps here are plain non-repeating static clips, while in Epic Fight they are dodge
        // animations.
        return BUILDER.nextAccessor(path, accessor -> new StaticAnimation(false, accessor, Armatures.BIPED));
    }
}
