// Stand-in for Epic Fight: yesman.epicfight.skill.dodge.StepDodgeSkill, with only the members the mod calls.
package yesman.epicfight.skill.dodge;

import java.util.List;

import yesman.epicfight.api.animation.AnimationManager.AnimationAccessor;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.skill.Skill;
import yesman.epicfight.skill.SkillBuilder;

/** A dodge that steps in the direction of the movement input: forward, backward, left, right. */
public class StepDodgeSkill extends Skill {
    protected final List<AnimationAccessor<? extends StaticAnimation>> animations;

    public StepDodgeSkill(Builder builder) {
        super(builder);
        this.animations = builder.animations;
    }

    public static Builder createDodgeBuilder() {
        return new Builder();
    }

    public static class Builder extends SkillBuilder<StepDodgeSkill> {
        protected List<AnimationAccessor<? extends StaticAnimation>> animations = List.of();

        @SafeVarargs
        public final Builder setAnimations(AnimationAccessor<? extends StaticAnimation>... animations) {
            this.animations = List.of(animations);
            return this;
        }
    }
}
