// Stand-in for Epic Fight: yesman.epicfight.skill.SkillBuilder, with only the members the mod calls.
package yesman.epicfight.skill;

public class SkillBuilder<T extends Skill> {
}
