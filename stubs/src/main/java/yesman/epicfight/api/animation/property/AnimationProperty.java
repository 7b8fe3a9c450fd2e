// Stand-in for Epic Fight: yesman.epicfight.api.animation.property.AnimationProperty, with only the members the mod calls.
package yesman.epicfight.api.animation.property;

public class AnimationProperty {
    public static class StaticAnimationProperty {
    }
    public static class AttackAnimationProperty {
    }
    public static class ActionAnimationProperty {
    }
    public static class AttackPhaseProperty {
    }
}
