// Stand-in for Epic Fight: yesman.epicfight.skill.modules.ChargeableSkill, with only the members the mod calls.
package yesman.epicfight.skill.modules;

public interface ChargeableSkill {
}
