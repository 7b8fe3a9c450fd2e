// Stand-in for Epic Fight: yesman.epicfight.skill.SkillDataKeys, with only the members the mod calls.
package yesman.epicfight.skill;

import java.util.function.Supplier;

public class SkillDataKeys {
    private static final SkillDataKey<Integer> COMBO_COUNTER_KEY = new SkillDataKey<>(0);

    /** The basic-attack container's index of the next combo clip. */
    public static final Supplier<SkillDataKey<Integer>> COMBO_COUNTER = () -> COMBO_COUNTER_KEY;
}
