// Stand-in for Epic Fight: yesman.epicfight.api.utils.math.Vec4f, with only the members the mod calls.
package yesman.epicfight.api.utils.math;

public class Vec4f {
    public float x;
    public float y;
    public float z;
    public float w;

    public Vec4f() {
    }

    public Vec4f(float x, float y, float z, float w) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.w = w;
    }
}
