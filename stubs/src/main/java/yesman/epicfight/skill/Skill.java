// Stand-in for Epic Fight: yesman.epicfight.skill.Skill, with only the members the mod calls.
package yesman.epicfight.skill;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;

import yesman.epicfight.network.server.SPSkillExecutionFeedback;
import yesman.epicfight.skill.modules.ChargeableSkill;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;

public abstract class Skill {
    protected final ResourceLocation registryName;
    protected final ActivateType activateType;

    public Skill(SkillBuilder<? extends Skill> builder) {
        this.registryName = builder.registryName;
        this.activateType = builder.activateType;
    }

    public ResourceLocation getRegistryName() {
        return this.registryName;
    }

    /** Called when the skill is put into a container. */
    public void onInitiate(SkillContainer container) {
    }

    /** Called when the skill leaves its container. */
    public void onRemoved(SkillContainer container) {
    }

    public boolean canExecute(SkillContainer container) {
        return true;
    }

    /** For a held skill this is the release: the skill's stop-holding step, then the hold ends. */
    public void executeOnServer(SkillContainer container, FriendlyByteBuf args) {
        PlayerPatch<?> executor = container.getExecutor();
        if (this instanceof ChargeableSkill chargeable && executor.isHoldingSkill(this)) {
            chargeable.onStopHolding(container, new SPSkillExecutionFeedback());
            executor.resetHolding();
        }
    }

    /** Ends a hold of this skill. */
    public void cancelOnServer(SkillContainer container, FriendlyByteBuf args) {
        if (container.getExecutor().isHoldingSkill(this)) {
            container.getExecutor().resetHolding();
        }
    }

    @Override
    public String toString() {
        return String.valueOf(this.registryName);
    }

    public enum ActivateType {
        ONE_SHOT, HELD
    }
}
