// Stand-in for Epic Fight: yesman.epicfight.api.model.Armature, with only the members the mod calls.
package yesman.epicfight.api.model;

public class Armature {
}
