// Stand-in for Epic Fight: yesman.epicfight.skill.SkillBuilder, with only the members the mod calls.
package yesman.epicfight.skill;

import net.minecraft.resources.ResourceLocation;

public class SkillBuilder<T extends Skill> {
    protected ResourceLocation registryName;
    protected Skill.ActivateType activateType = Skill.ActivateType.ONE_SHOT;

    public SkillBuilder<T> setRegistryName(ResourceLocation registryName) {
        this.registryName = registryName;
        return this;
    }

    public SkillBuilder<T> setActivateType(Skill.ActivateType activateType) {
        this.activateType = activateType;
        return this;
    }
}
