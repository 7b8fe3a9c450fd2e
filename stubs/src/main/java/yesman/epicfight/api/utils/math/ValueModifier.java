// Stand-in for Epic Fight: yesman.epicfight.api.utils.math.ValueModifier, with only the members the mod calls.
package yesman.epicfight.api.utils.math;

public class ValueModifier {
    private final float setValue;

    private ValueModifier(float setValue) {
        this.setValue = setValue;
    }

    /** A setter replaces whatever value it is applied to. */
    public static ValueModifier setter(float value) {
        return new ValueModifier(value);
    }

    public float apply(float base) {
        return this.setValue;
    }

    @Override
    public String toString() {
        return "set " + this.setValue;
    }
}
