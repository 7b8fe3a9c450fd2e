// Stand-in for Epic Fight: yesman.epicfight.api.data.reloader.SkillManager, with only the members the mod calls.
package yesman.epicfight.api.data.reloader;

import host.HostLog;

import java.util.LinkedHashMap;
import java.util.Map;

import yesman.epicfight.skill.Skill;

/** The built skills by name (namespace:path). */
public class SkillManager {
    private static final Map<String, Skill> SKILLS = new LinkedHashMap<>();

    public static void register(Skill skill) {
        SKILLS.put(skill.getRegistryName().toString(), skill);
        HostLog.add("[epicfight] skill {} ({})", skill, skill.getClass().getSimpleName());
    }

    public static Skill getSkill(String name) {
        return SKILLS.get(name);
    }
}
