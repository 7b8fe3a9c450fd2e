// Stand-in for Epic Fight: yesman.epicfight.skill.SkillContainer, with only the members the mod calls.
package yesman.epicfight.skill;

public class SkillContainer {
}
