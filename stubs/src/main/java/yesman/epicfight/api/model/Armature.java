// Stand-in for Epic Fight: yesman.epicfight.api.model.Armature, with only the members the mod calls.
package yesman.epicfight.api.model;

import java.util.Map;

import yesman.epicfight.api.animation.Joint;
import yesman.epicfight.api.animation.JointTransform;
import yesman.epicfight.api.animation.Pose;
import yesman.epicfight.api.utils.math.OpenMatrix4f;

public class Armature {
    private final String name;
    private final Map<String, Joint> jointMap;
    private final Joint[] jointById;
    public final Joint rootJoint;
    private OpenMatrix4f[] poseMatrices;

    public Armature(String name, int jointNumber, Joint rootJoint, Map<String, Joint> jointMap) {
        this.name = name;
        this.jointMap = jointMap;
        this.rootJoint = rootJoint;
        this.jointById = new Joint[jointNumber];
        jointMap.values().forEach(joint -> this.jointById[joint.getId()] = joint);
        rootJoint.initOriginTransform(new OpenMatrix4f());
        this.poseMatrices = this.getPoseAsTransformMatrix(new Pose(), true);
    }

    public Joint searchJointByName(String name) {
        return this.jointMap.get(name);
    }

    /** The skinning matrices of the last pose set. */
    public OpenMatrix4f[] getPoseMatrices() {
        return this.poseMatrices;
    }

    public void setPose(Pose pose) {
        this.poseMatrices = this.getPoseAsTransformMatrix(pose, true);
    }

    /**
     * Each joint's model-space transform (parent x local x pose transform), times its inverse bind
     * transform when applyOriginTransform is set.
     */
    public OpenMatrix4f[] getPoseAsTransformMatrix(Pose pose, boolean applyOriginTransform) {
        OpenMatrix4f[] result = new OpenMatrix4f[this.jointById.length];
        this.bind(pose, this.rootJoint, new OpenMatrix4f(), result, applyOriginTransform);
        return result;
    }

    public OpenMatrix4f getBoundTransformFor(Pose pose, Joint joint) {
        return this.getPoseAsTransformMatrix(pose, false)[joint.getId()];
    }

    private void bind(Pose pose, Joint joint, OpenMatrix4f parent, OpenMatrix4f[] result, boolean applyOrigin) {
        JointTransform transform = pose.get(joint.getName());
        OpenMatrix4f bound = OpenMatrix4f.mul(parent, joint.getLocalTransform(), null);
        if (transform != null) {
            bound.mulBack(transform.toMatrix());
        }
        result[joint.getId()] = applyOrigin ? OpenMatrix4f.mul(bound, joint.getToOrigin(), null) : bound;
        for (Joint child : joint.getSubJoints()) {
            this.bind(pose, child, bound, result, applyOrigin);
        }
    }

    @Override
    public String toString() {
        return this.name;
    }
}
