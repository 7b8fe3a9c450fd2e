// Stand-in for Epic Fight: yesman.epicfight.skill.Skill, with only the members the mod calls.
package yesman.epicfight.skill;

public abstract class Skill {
}
