// Stand-in for Epic Fight: yesman.epicfight.api.animation.types.AirSlashAnimation, with only the members the mod calls.
package yesman.epicfight.api.animation.types;

public class AirSlashAnimation extends AttackAnimation {
}
