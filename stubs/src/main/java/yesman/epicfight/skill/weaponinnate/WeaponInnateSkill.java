// Stand-in for Epic Fight: yesman.epicfight.skill.weaponinnate.WeaponInnateSkill, with only the members the mod calls.
package yesman.epicfight.skill.weaponinnate;

import yesman.epicfight.skill.Skill;

public abstract class WeaponInnateSkill extends Skill {
}
