// Stand-in for Epic Fight: yesman.epicfight.api.utils.math.Vec3f, with only the members the mod calls.
package yesman.epicfight.api.utils.math;

public class Vec3f {
    public float x;
    public float y;
    public float z;

    public Vec3f() {
    }

    public Vec3f(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public Vec3f set(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
        return this;
    }

    public Vec3f set(Vec3f vec) {
        return this.set(vec.x, vec.y, vec.z);
    }

    public Vec3f add(float x, float y, float z) {
        return this.set(this.x + x, this.y + y, this.z + z);
    }

    public Vec3f copy() {
        return new Vec3f(this.x, this.y, this.z);
    }

    @Override
    public String toString() {
        return "Vec3f(" + this.x + ", " + this.y + ", " + this.z + ")";
    }
}
