// Stand-in for Epic Fight: yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch, with only the members the mod calls.
package yesman.epicfight.world.capabilities.entitypatch.player;

import host.HostLog;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

import yesman.epicfight.network.EpicFightNetworkManager;
import yesman.epicfight.skill.Skill;
import yesman.epicfight.skill.SkillContainer;
import yesman.epicfight.skill.SkillSlots;
import yesman.epicfight.skill.modules.ChargeableSkill;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;
import yesman.epicfight.world.capabilities.item.WeaponCapability;
import yesman.epicfight.world.capabilities.skill.CapabilitySkill;
import yesman.epicfight.world.entity.eventlistener.PlayerEventListener;

public abstract class PlayerPatch<T extends Player> extends LivingEntityPatch<T> {
    /** Strafe and forward movement input. */
    public float dx;
    public float dz;
    protected PlayerMode playerMode = PlayerMode.MINING;
    protected final CapabilitySkill skillCapability;
    protected final PlayerEventListener eventListener;
    /** The container of the skill being held, null when none. */
    protected SkillContainer holdingSkill;
    protected int chargingAmount;
    protected float modelYRot;
    protected boolean useModelYRot;
    /** Ticks since the player was last in action (playing an action clip). */
    protected int tickSinceLastAction;

    protected PlayerPatch(T original) {
        super(original);
        this.skillCapability = new CapabilitySkill(this);
        this.eventListener = new PlayerEventListener(this);
    }

    public boolean isEpicFightMode() {
        return this.playerMode == PlayerMode.BATTLE;
    }

    /** Switches mode; synchronize tells the other side. */
    public void toMode(PlayerMode mode, boolean synchronize) {
        this.playerMode = mode;
        HostLog.add("{} {} in {} mode", this.isLogicalClient() ? "[client]" : "[server]", this.original.m_6302_(), mode);
        if (synchronize) {
            EpicFightNetworkManager.sendToOtherSide(this, "player mode " + mode, other -> ((PlayerPatch<?>) other).toMode(mode, false));
        }
    }

    /** The innate slot follows the held weapon: its capability's innate skill, or none. */
    public void updateHeldItem() {
        ItemStack stack = this.original.m_21205_();
        Skill innate = EpicFightCapabilities.getItemStackCapability(stack) instanceof WeaponCapability weapon
                ? weapon.getInnateSkill(this, stack) : null;
        this.getSkill(SkillSlots.WEAPON_INNATE).setSkill(innate, true);
    }

    /** A held skill gains charge each tick. */
    @Override
    public void tick() {
        if (this.holdingSkill != null && this.holdingSkill.getSkill() instanceof ChargeableSkill chargeable) {
            chargeable.holdTick(this.holdingSkill);
        }
        super.tick();
        this.tickSinceLastAction = this.state.inaction() ? 0 : this.tickSinceLastAction + 1;
    }

    public int getTickSinceLastAction() {
        return this.tickSinceLastAction;
    }

    public CapabilitySkill getSkillCapability() {
        return this.skillCapability;
    }

    public SkillContainer getSkill(SkillSlots slot) {
        return this.skillCapability.getSkillContainerFor(slot);
    }

    public PlayerEventListener getEventListener() {
        return this.eventListener;
    }

    public boolean isHoldingAny() {
        return this.holdingSkill != null;
    }

    public boolean isHoldingSkill(Skill skill) {
        return this.holdingSkill != null && this.holdingSkill.getSkill() == skill;
    }

    /** Starts holding the container's skill with no charge yet; the skill takes its hold pose. */
    public void holdSkill(SkillContainer container) {
        this.holdingSkill = container;
        this.chargingAmount = 0;
        HostLog.add("{} {} holds {}", this.isLogicalClient() ? "[client]" : "[server]", this.original.m_6302_(), container.getSkill());
        ((ChargeableSkill) container.getSkill()).startHolding(container);
    }

    /** Ends the hold: the charge is dropped and the held skill resets its own state. */
    public void resetHolding() {
        SkillContainer container = this.holdingSkill;
        if (container == null) {
            return;
        }
        HostLog.add("{} {} stops holding {} at charge {}", this.isLogicalClient() ? "[client]" : "[server]", this.original.m_6302_(),
                container.getSkill(), this.chargingAmount);
        this.holdingSkill = null;
        this.chargingAmount = 0;
        if (container.getSkill() instanceof ChargeableSkill chargeable) {
            chargeable.resetHolding(container);
        }
    }

    public int getAccumulatedChargeAmount() {
        return this.chargingAmount;
    }

    public void setChargingAmount(int chargingAmount) {
        this.chargingAmount = chargingAmount;
    }

    /** The model's yaw: the set one while in use, else the entity's own. */
    public float getModelYRot() {
        return this.useModelYRot ? this.modelYRot : this.original.m_146908_();
    }

    /** The packet that shares the yaw with the other side comes with the loopback. */
    public void setModelYRot(float yRot, boolean sendPacket) {
        this.modelYRot = yRot;
        this.useModelYRot = true;
    }

    /**
     * This stub ignores sendPacket; in Epic Fight a true value also tells the other side that the
     * model yaw is off.
     */
    public void disableModelYRot(boolean sendPacket) {
        this.useModelYRot = false;
    }

    public static enum PlayerMode {
        MINING, BATTLE
    }
}
