// Stand-in for Epic Fight: yesman.epicfight.api.utils.math.Vec2i, with only the members the mod calls.
package yesman.epicfight.api.utils.math;

public class Vec2i {
    public int x;
    public int y;

    public Vec2i(int x, int y) {
        this.x = x;
        this.y = y;
    }
}
