// Stand-in for Epic Fight: yesman.epicfight.api.animation.Pose, with only the members the mod calls.
package yesman.epicfight.api.animation;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BiConsumer;

/** Joint transforms by joint name. */
public class Pose {
    private final Map<String, JointTransform> jointTransformData = new LinkedHashMap<>();

    public void putJointData(String name, JointTransform transform) {
        this.jointTransformData.put(name, transform);
    }

    public JointTransform get(String name) {
        return this.jointTransformData.get(name);
    }

    /** The joint's transform; a missing joint gets an identity transform put into the pose. */
    public JointTransform orElseEmpty(String name) {
        return this.jointTransformData.computeIfAbsent(name, key -> JointTransform.empty());
    }

    public void forEachEnabledTransforms(BiConsumer<String, JointTransform> task) {
        this.jointTransformData.forEach(task);
    }
}
