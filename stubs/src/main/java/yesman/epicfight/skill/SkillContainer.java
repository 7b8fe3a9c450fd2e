// Stand-in for Epic Fight: yesman.epicfight.skill.SkillContainer, with only the members the mod calls.
package yesman.epicfight.skill;

import host.HostLog;

import io.netty.buffer.Unpooled;

import net.minecraft.network.FriendlyByteBuf;

import yesman.epicfight.api.data.reloader.SkillManager;
import yesman.epicfight.client.events.engine.ControlEngine;
import yesman.epicfight.client.world.capabilites.entitypatch.player.LocalPlayerPatch;
import yesman.epicfight.network.EpicFightNetworkManager;
import yesman.epicfight.skill.modules.ChargeableSkill;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;
import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;
import yesman.epicfight.world.entity.eventlistener.PlayerEventListener;
import yesman.epicfight.world.entity.eventlistener.SkillCastEvent;

/** One skill slot of a player. */
public class SkillContainer {
    protected final PlayerPatch<?> executor;
    protected final SkillSlots slot;
    protected final SkillDataManager dataManager = new SkillDataManager();
    protected Skill containingSkill;

    public SkillContainer(PlayerPatch<?> executor, SkillSlots slot) {
        this.executor = executor;
        this.slot = slot;
        // Every player has the basic attack from the start.
        this.containingSkill = slot == SkillSlots.BASIC_ATTACK ? SkillManager.getSkill("epicfight:basic_attack") : null;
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
        HostLog.add("{} {} {} slot: {}", this.executor.isLogicalClient() ? "[client]" : "[server]",
                this.executor.getOriginal().m_6302_(), this.slot, skill == null ? "empty" : skill);
        if (skill != null && initialize) {
            skill.onInitiate(this);
        }
        if (this.executor instanceof ServerPlayerPatch) {
            EpicFightNetworkManager.sendToOtherSide(this.executor, "skill " + skill, client -> ((PlayerPatch<?>) client).getSkill(this.slot).setSkill(skill, initialize));
        }
        return true;
    }

    /** The client asks the server to cast this slot's skill; a held skill sends its hold arguments with it. */
    public void sendCastRequest(LocalPlayerPatch executor, ControlEngine controlEngine) {
        Skill skill = this.containingSkill;
        if (skill == null || !skill.canExecute(this)) {
            return;
        }
        FriendlyByteBuf args = new FriendlyByteBuf(Unpooled.buffer());
        if (skill instanceof ChargeableSkill chargeable) {
            chargeable.gatherHoldArguments(this, controlEngine, args);
        }
        EpicFightNetworkManager.sendToOtherSide(executor, "cast " + skill + " (" + args.readableBytes() + " bytes)",
                server -> ((PlayerPatch<?>) server).getSkill(this.slot).castOnServer(args));
    }

    /**
     * On the server: canExecute, then SKILL_CAST_EVENT (cancelable); a held skill starts holding on
     * the server, then on the client; any other skill executes.
     */
    private void castOnServer(FriendlyByteBuf args) {
        Skill skill = this.containingSkill;
        if (skill == null || !skill.canExecute(this)) {
            HostLog.add("[server] {} cannot cast {}", this.executor.getOriginal().m_6302_(), skill);
            return;
        }
        if (this.executor.getEventListener().triggerEvents(PlayerEventListener.EventType.SKILL_CAST_EVENT, new SkillCastEvent(this.executor, this, args))) {
            HostLog.add("[server] cast of {} cancelled", skill);
            return;
        }
        if (!(skill instanceof ChargeableSkill)) {
            skill.executeOnServer(this, args);
            return;
        }
        this.executor.holdSkill(this);
        EpicFightNetworkManager.sendToOtherSide(this.executor, "hold " + skill, client -> ((PlayerPatch<?>) client).holdSkill(((PlayerPatch<?>) client).getSkill(this.slot)));
    }

    /** The client asks the server to execute this slot's skill: for a held skill, its release. */
    public void sendExecuteRequest() {
        Skill skill = this.containingSkill;
        EpicFightNetworkManager.sendToOtherSide(this.executor, "execute " + skill,
                server -> skill.executeOnServer(((PlayerPatch<?>) server).getSkill(this.slot), new FriendlyByteBuf(Unpooled.buffer())));
    }
}
