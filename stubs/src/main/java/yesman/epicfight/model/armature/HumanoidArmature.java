// Stand-in for Epic Fight: yesman.epicfight.model.armature.HumanoidArmature, with only the members the mod calls.
package yesman.epicfight.model.armature;

import yesman.epicfight.api.model.Armature;

public class HumanoidArmature extends Armature {
}
