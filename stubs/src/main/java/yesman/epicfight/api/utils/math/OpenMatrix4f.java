// Stand-in for Epic Fight: yesman.epicfight.api.utils.math.OpenMatrix4f, with only the members the mod calls.
package yesman.epicfight.api.utils.math;

public class OpenMatrix4f {
}
