// Stand-in for Epic Fight: yesman.epicfight.skill.Skill, with only the members the mod calls.
package yesman.epicfight.skill;

import host.HostLog;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;

import yesman.epicfight.network.EpicFightNetworkManager;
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
            HostLog.add("[server] {} releases {} at charge {}", executor.getOriginal().m_6302_(), this, executor.getAccumulatedChargeAmount());
            chargeable.onStopHolding(container, new SPSkillExecutionFeedback());
        }
        this.cancelOnServer(container, args);
    }

    /** Ends a hold of this skill on the server, and on the client when it reads its packets. */
    public void cancelOnServer(SkillContainer container, FriendlyByteBuf args) {
        PlayerPatch<?> executor = container.getExecutor();
        if (executor.isHoldingSkill(this)) {
            executor.resetHolding();
        }
        EpicFightNetworkManager.sendToOtherSide(executor, "cancel " + this, client -> {
            if (((PlayerPatch<?>) client).isHoldingSkill(this)) {
                ((PlayerPatch<?>) client).resetHolding();
            }
        });
    }

    @Override
    public String toString() {
        return String.valueOf(this.registryName);
    }

    public enum ActivateType {
        ONE_SHOT, HELD
    }
}
