// Stand-in for Epic Fight: yesman.epicfight.api.client.animation.property.JointMask, with only the members the mod calls.
package yesman.epicfight.api.client.animation.property;

import java.util.List;

public class JointMask {
    public static final BindModifier KEEP_CHILD_LOCROT = BindModifier.KEEP_CHILD_LOCROT;

    private final String jointName;
    private final BindModifier bindModifier;

    private JointMask(String jointName, BindModifier bindModifier) {
        this.jointName = jointName;
        this.bindModifier = bindModifier;
    }

    public static JointMask of(String jointName) {
        return new JointMask(jointName, null);
    }

    public static JointMask of(String jointName, BindModifier bindModifier) {
        return new JointMask(jointName, bindModifier);
    }

    public enum BindModifier {
        /** The masked joint keeps its children's local rotation. */
        KEEP_CHILD_LOCROT
    }

    public static class JointMaskSet {
        private final List<JointMask> masks;

        private JointMaskSet(List<JointMask> masks) {
            this.masks = masks;
        }

        public static JointMaskSet of(JointMask... masks) {
            return new JointMaskSet(List.of(masks));
        }
    }
}
