// Stand-in for Epic Fight: yesman.epicfight.api.utils.math.Vec3f, with only the members the mod calls.
package yesman.epicfight.api.utils.math;

public class Vec3f {
}
