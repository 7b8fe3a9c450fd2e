// Stand-in for Epic Fight: yesman.epicfight.api.utils.math.QuaternionUtils, with only the members the mod calls.
package yesman.epicfight.api.utils.math;

import org.joml.Quaternionf;

public class QuaternionUtils {
    public static final Axis XP = new Axis(1.0F, 0.0F, 0.0F);
    public static final Axis YP = new Axis(0.0F, 1.0F, 0.0F);
    public static final Axis ZP = new Axis(0.0F, 0.0F, 1.0F);

    public static class Axis {
        private final float x;
        private final float y;
        private final float z;

        public Axis(float x, float y, float z) {
            this.x = x;
            this.y = y;
            this.z = z;
        }

        public Quaternionf rotationDegrees(float degrees) {
            return new Quaternionf().rotationAxis((float) Math.toRadians(degrees), this.x, this.y, this.z);
        }
    }
}
