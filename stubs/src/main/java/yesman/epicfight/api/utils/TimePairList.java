// Stand-in for Epic Fight: yesman.epicfight.api.utils.TimePairList, with only the members the mod calls.
package yesman.epicfight.api.utils;

/** Time windows as start/end pairs, in seconds of clip time. */
public class TimePairList {
    private final float[] times;

    private TimePairList(float[] times) {
        this.times = times;
    }

    public static TimePairList create(float... times) {
        return new TimePairList(times.clone());
    }
}
