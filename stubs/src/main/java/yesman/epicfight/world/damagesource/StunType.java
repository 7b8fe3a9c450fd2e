// Stand-in for Epic Fight: yesman.epicfight.world.damagesource.StunType, with only the members the mod calls.
package yesman.epicfight.world.damagesource;

public enum StunType {
    NONE, SHORT, LONG, HOLD
}
