// Stand-in for Epic Fight: yesman.epicfight.skill.SkillSlots, with only the members the mod calls.
package yesman.epicfight.skill;

public enum SkillSlots {
    BASIC_ATTACK, DODGE, WEAPON_INNATE
}
