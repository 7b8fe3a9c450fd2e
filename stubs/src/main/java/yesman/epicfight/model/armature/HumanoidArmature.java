// Stand-in for Epic Fight: yesman.epicfight.model.armature.HumanoidArmature, with only the members the mod calls.
package yesman.epicfight.model.armature;

import java.util.Map;

import yesman.epicfight.api.animation.Joint;
import yesman.epicfight.api.model.Armature;

public class HumanoidArmature extends Armature {
    public final Joint torso;
    public final Joint armR;
    public final Joint toolR;

    public HumanoidArmature(String name, int jointNumber, Joint rootJoint, Map<String, Joint> jointMap) {
        super(name, jointNumber, rootJoint, jointMap);
        // Epic Fight keeps a field for every joint, not three.
        this.torso = jointMap.get("Torso");
        this.armR = jointMap.get("Arm_R");
        this.toolR = jointMap.get("Tool_R");
    }
}
