// Stand-in for Epic Fight: yesman.epicfight.api.animation.types.AttackAnimation, with only the members the mod calls.
package yesman.epicfight.api.animation.types;

public class AttackAnimation extends StaticAnimation {
    public static class Phase {
    }
}
