// Stand-in for Epic Fight: yesman.epicfight.gameasset.ColliderPreset, with only the members the mod calls.
package yesman.epicfight.gameasset;

public class ColliderPreset {
}
