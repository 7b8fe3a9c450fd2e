// Stand-in for Epic Fight: yesman.epicfight.api.utils.math.QuaternionUtils, with only the members the mod calls.
package yesman.epicfight.api.utils.math;

public class QuaternionUtils {
}
