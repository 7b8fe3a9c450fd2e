// Stand-in for Epic Fight: yesman.epicfight.skill.SkillDataManager, the data of one skill container.
package yesman.epicfight.skill;

import java.util.HashMap;
import java.util.Map;

public class SkillDataManager {
    private final Map<SkillDataKey<?>, Object> data = new HashMap<>();

    public <T> void setData(SkillDataKey<T> key, T value) {
        this.data.put(key, value);
    }

    @SuppressWarnings("unchecked")
    public <T> T getDataValue(SkillDataKey<T> key) {
        return this.data.containsKey(key) ? (T) this.data.get(key) : key.defaultValue();
    }
}
