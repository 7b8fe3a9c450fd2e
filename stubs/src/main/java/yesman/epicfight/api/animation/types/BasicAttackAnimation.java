// Stand-in for Epic Fight: yesman.epicfight.api.animation.types.BasicAttackAnimation, with only the members the mod calls.
package yesman.epicfight.api.animation.types;

public class BasicAttackAnimation extends AttackAnimation {
}
