// Stand-in for Epic Fight: yesman.epicfight.api.client.animation.property.JointMaskEntry, with only the members the mod calls.
package yesman.epicfight.api.client.animation.property;

public class JointMaskEntry {
    private final JointMask.JointMaskSet defaultMask;

    private JointMaskEntry(JointMask.JointMaskSet defaultMask) {
        this.defaultMask = defaultMask;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private JointMask.JointMaskSet defaultMask;

        public Builder defaultMask(JointMask.JointMaskSet mask) {
            this.defaultMask = mask;
            return this;
        }

        public JointMaskEntry create() {
            return new JointMaskEntry(this.defaultMask);
        }
    }
}
