// Stand-in for Epic Fight: yesman.epicfight.skill.SkillDataKey, a typed key of a skill container's data.
package yesman.epicfight.skill;

public class SkillDataKey<T> {
    private final T defaultValue;

    public SkillDataKey(T defaultValue) {
        this.defaultValue = defaultValue;
    }

    public T defaultValue() {
        return this.defaultValue;
    }
}
