// Stand-in for Epic Fight: yesman.epicfight.skill.SkillDataKeys, with only the members the mod calls.
package yesman.epicfight.skill;

public class SkillDataKeys {
}
