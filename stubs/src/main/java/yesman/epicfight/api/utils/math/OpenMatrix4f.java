// Stand-in for Epic Fight: yesman.epicfight.api.utils.math.OpenMatrix4f, with only the members the mod calls.
package yesman.epicfight.api.utils.math;

import org.joml.Matrix4f;
import org.joml.Matrix4fc;
import org.joml.Vector4f;

/** Column-major 4x4 matrix (m30, m31, m32 hold the translation); the math is done by JOML. */
public class OpenMatrix4f {
    public float m00, m01, m02, m03;
    public float m10, m11, m12, m13;
    public float m20, m21, m22, m23;
    public float m30, m31, m32, m33;

    public OpenMatrix4f() {
        this.load(new Matrix4f());
    }

    public OpenMatrix4f(OpenMatrix4f src) {
        this.load(src.toJoml());
    }

    public static OpenMatrix4f fromJoml(Matrix4fc m) {
        return new OpenMatrix4f().load(m);
    }

    public OpenMatrix4f load(Matrix4fc m) {
        this.m00 = m.m00(); this.m01 = m.m01(); this.m02 = m.m02(); this.m03 = m.m03();
        this.m10 = m.m10(); this.m11 = m.m11(); this.m12 = m.m12(); this.m13 = m.m13();
        this.m20 = m.m20(); this.m21 = m.m21(); this.m22 = m.m22(); this.m23 = m.m23();
        this.m30 = m.m30(); this.m31 = m.m31(); this.m32 = m.m32(); this.m33 = m.m33();
        return this;
    }

    public Matrix4f toJoml() {
        return new Matrix4f(this.m00, this.m01, this.m02, this.m03, this.m10, this.m11, this.m12, this.m13,
                this.m20, this.m21, this.m22, this.m23, this.m30, this.m31, this.m32, this.m33);
    }

    /** this = this x right */
    public OpenMatrix4f mulBack(OpenMatrix4f right) {
        return this.load(this.toJoml().mul(right.toJoml()));
    }

    public static OpenMatrix4f mul(OpenMatrix4f left, OpenMatrix4f right, OpenMatrix4f dest) {
        return (dest == null ? new OpenMatrix4f() : dest).load(left.toJoml().mul(right.toJoml()));
    }

    public OpenMatrix4f invert() {
        return this.load(this.toJoml().invert());
    }

    /** A copy without the translation column. */
    public OpenMatrix4f removeTranslation() {
        OpenMatrix4f copy = new OpenMatrix4f(this);
        copy.m30 = 0.0F;
        copy.m31 = 0.0F;
        copy.m32 = 0.0F;
        return copy;
    }

    public static Vec4f transform(OpenMatrix4f matrix, Vec4f src, Vec4f dest) {
        Vector4f v = matrix.toJoml().transform(new Vector4f(src.x, src.y, src.z, src.w));
        Vec4f result = dest == null ? new Vec4f() : dest;
        result.x = v.x;
        result.y = v.y;
        result.z = v.z;
        result.w = v.w;
        return result;
    }

    /** Transforms the vector as a point (w = 1). */
    public static Vec3f transform3v(OpenMatrix4f matrix, Vec3f src, Vec3f dest) {
        Vec4f v = transform(matrix, new Vec4f(src.x, src.y, src.z, 1.0F), null);
        return (dest == null ? new Vec3f() : dest).set(v.x, v.y, v.z);
    }

    @Override
    public String toString() {
        return this.toJoml().toString();
    }
}
