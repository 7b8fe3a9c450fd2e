// Stand-in for Epic Fight: yesman.epicfight.api.utils.math.Vec2i, with only the members the mod calls.
package yesman.epicfight.api.utils.math;

public class Vec2i {
}
