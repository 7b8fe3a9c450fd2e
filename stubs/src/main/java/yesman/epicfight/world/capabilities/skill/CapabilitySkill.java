// Stand-in for Epic Fight: yesman.epicfight.world.capabilities.skill.CapabilitySkill, a player's skills.
package yesman.epicfight.world.capabilities.skill;

import java.util.EnumMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import yesman.epicfight.skill.Skill;
import yesman.epicfight.skill.SkillContainer;
import yesman.epicfight.skill.SkillSlots;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;

/** One container per slot, and the skills the player has learned. */
public class CapabilitySkill {
    private final Map<SkillSlots, SkillContainer> containers = new EnumMap<>(SkillSlots.class);
    private final Set<Skill> learnedSkills = new LinkedHashSet<>();

    public CapabilitySkill(PlayerPatch<?> executor) {
        for (SkillSlots slot : SkillSlots.values()) {
            this.containers.put(slot, new SkillContainer(executor, slot));
        }
    }

    public SkillContainer getSkillContainerFor(SkillSlots slot) {
        return this.containers.get(slot);
    }

    public void addLearnedSkill(Skill skill) {
        this.learnedSkills.add(skill);
    }
}
