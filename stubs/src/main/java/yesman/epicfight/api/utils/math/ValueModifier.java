// Stand-in for Epic Fight: yesman.epicfight.api.utils.math.ValueModifier, with only the members the mod calls.
package yesman.epicfight.api.utils.math;

public class ValueModifier {
}
