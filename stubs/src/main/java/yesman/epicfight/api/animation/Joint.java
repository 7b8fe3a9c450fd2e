// Stand-in for Epic Fight: yesman.epicfight.api.animation.Joint, with only the members the mod calls.
package yesman.epicfight.api.animation;

import java.util.ArrayList;
import java.util.List;

import yesman.epicfight.api.utils.math.OpenMatrix4f;

public class Joint {
    private final String name;
    private final int jointId;
    private final OpenMatrix4f localTransform;
    private final List<Joint> subJoints = new ArrayList<>();
    private OpenMatrix4f toOrigin = new OpenMatrix4f();

    public Joint(String name, int jointId, OpenMatrix4f localTransform) {
        this.name = name;
        this.jointId = jointId;
        this.localTransform = localTransform;
    }

    public void addSubJoints(Joint... joints) {
        this.subJoints.addAll(List.of(joints));
    }

    public List<Joint> getSubJoints() {
        return this.subJoints;
    }

    /** The inverse of the joint's bind transform in model space, for this joint and its children. */
    public void initOriginTransform(OpenMatrix4f parentTransform) {
        OpenMatrix4f bind = OpenMatrix4f.mul(parentTransform, this.localTransform, null);
        this.toOrigin = new OpenMatrix4f(bind).invert();
        for (Joint joint : this.subJoints) {
            joint.initOriginTransform(bind);
        }
    }

    public String getName() {
        return this.name;
    }

    public int getId() {
        return this.jointId;
    }

    public OpenMatrix4f getLocalTransform() {
        return this.localTransform;
    }

    public OpenMatrix4f getToOrigin() {
        return this.toOrigin;
    }

    @Override
    public String toString() {
        return this.name;
    }
}
