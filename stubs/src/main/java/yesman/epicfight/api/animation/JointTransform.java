// Stand-in for Epic Fight: yesman.epicfight.api.animation.JointTransform, with only the members the mod calls.
package yesman.epicfight.api.animation;

import org.joml.Matrix4f;
import org.joml.Quaternionf;

import yesman.epicfight.api.utils.math.OpenMatrix4f;
import yesman.epicfight.api.utils.math.Vec3f;

public class JointTransform {
    private final Vec3f translation;
    private final Quaternionf rotation;
    private final Vec3f scale;

    public JointTransform(Vec3f translation, Quaternionf rotation, Vec3f scale) {
        this.translation = translation;
        this.rotation = rotation;
        this.scale = scale;
    }

    /** A fresh identity transform. */
    public static JointTransform empty() {
        return new JointTransform(new Vec3f(0.0F, 0.0F, 0.0F), new Quaternionf(), new Vec3f(1.0F, 1.0F, 1.0F));
    }

    public static JointTransform fromMatrixWithoutScale(OpenMatrix4f matrix) {
        Matrix4f m = matrix.toJoml();
        return new JointTransform(new Vec3f(matrix.m30, matrix.m31, matrix.m32),
                m.getUnnormalizedRotation(new Quaternionf()).normalize(), new Vec3f(1.0F, 1.0F, 1.0F));
    }

    public Vec3f translation() {
        return this.translation;
    }

    public Quaternionf rotation() {
        return this.rotation;
    }

    public Vec3f scale() {
        return this.scale;
    }

    public JointTransform copy() {
        return new JointTransform(this.translation.copy(), new Quaternionf(this.rotation), this.scale.copy());
    }

    /** translation x rotation x scale */
    public OpenMatrix4f toMatrix() {
        return OpenMatrix4f.fromJoml(new Matrix4f().translationRotateScale(this.translation.x, this.translation.y,
                this.translation.z, this.rotation.x, this.rotation.y, this.rotation.z, this.rotation.w,
                this.scale.x, this.scale.y, this.scale.z));
    }
}
