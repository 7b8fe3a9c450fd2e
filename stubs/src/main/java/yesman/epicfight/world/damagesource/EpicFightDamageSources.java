// Stand-in for Epic Fight: yesman.epicfight.world.damagesource.EpicFightDamageSources, with only the members the mod calls.
package yesman.epicfight.world.damagesource;

public class EpicFightDamageSources {
}
