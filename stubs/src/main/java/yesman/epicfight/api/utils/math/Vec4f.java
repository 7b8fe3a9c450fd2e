// Stand-in for Epic Fight: yesman.epicfight.api.utils.math.Vec4f, with only the members the mod calls.
package yesman.epicfight.api.utils.math;

public class Vec4f {
}
