// Stand-in for Epic Fight: yesman.epicfight.gameasset.EpicFightSounds, with only the members the mod calls.
package yesman.epicfight.gameasset;

public class EpicFightSounds {
}
