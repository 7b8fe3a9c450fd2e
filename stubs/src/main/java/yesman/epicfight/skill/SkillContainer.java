// Stand-in for Epic Fight: yesman.epicfight.skill.SkillContainer, with only the members the mod calls.
package yesman.epicfight.skill;

import yesman.epicfight.client.events.engine.ControlEngine;
import yesman.epicfight.client.world.capabilites.entitypatch.player.LocalPlayerPatch;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;
import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;

/** One skill slot of a player. */
public class SkillContainer {
    protected final PlayerPatch<?> executor;
    protected final SkillSlots slot;
    protected final SkillDataManager dataManager = new SkillDataManager();
    protected Skill containingSkill;

    public SkillContainer(PlayerPatch<?> executor, SkillSlots slot) {
        this.executor = executor;
        this.slot = slot;
    }

    public PlayerPatch<?> getExecutor() {
        return this.executor;
    }

    /** The executor on the server side, null on the client. */
    public ServerPlayerPatch getServerExecutor() {
        return this.executor instanceof ServerPlayerPatch serverExecutor ? serverExecutor : null;
    }

    public Skill getSkill() {
        return this.containingSkill;
    }

    public boolean isEmpty() {
        return this.containingSkill == null;
    }

    public SkillDataManager getDataManager() {
        return this.dataManager;
    }

    /** Replaces the skill: the old one is removed, the new one initiated when asked. */
    public boolean setSkill(Skill skill, boolean initialize) {
        if (this.containingSkill == skill) {
            return false;
        }
        if (this.containingSkill != null) {
            this.containingSkill.onRemoved(this);
        }
        this.containingSkill = skill;
        if (skill != null && initialize) {
            skill.onInitiate(this);
        }
        return true;
    }

    /** The request reaches the server once the packet loopback is in place. */
    public void sendCastRequest(LocalPlayerPatch executor, ControlEngine controlEngine) {
    }
}
