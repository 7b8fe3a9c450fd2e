// Stand-in for Epic Fight: yesman.epicfight.world.capabilities.entitypatch.HurtableEntityPatch, with only the members the mod calls.
package yesman.epicfight.world.capabilities.entitypatch;

import host.HostLog;

import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.common.MinecraftForge;

import yesman.epicfight.api.forgeevent.EntityStunEvent;
import yesman.epicfight.world.damagesource.StunType;

/** The patch of any living entity that can be hit and stunned; the patch mobs get. */
public class HurtableEntityPatch<T extends LivingEntity> {
    protected final T original;
    protected StunType stunType = StunType.NONE;
    protected float stunTime;

    public HurtableEntityPatch(T original) {
        this.original = original;
    }

    public T getOriginal() {
        return this.original;
    }

    /** Posts EntityStunEvent; unless a listener cancels it the stun is recorded. */
    public boolean applyStun(StunType stunType, float stunTime) {
        String side = this.original.m_9236_().m_5776_() ? "[client]" : "[server]";
        if (MinecraftForge.EVENT_BUS.post(new EntityStunEvent(this, stunType, stunTime))) {
            HostLog.add("{} {} stun {} cancelled", side, this.original, stunType);
            return false;
        }
        this.stunType = stunType;
        this.stunTime = stunTime;
        HostLog.add("{} {} stunned {} for {} s", side, this.original, stunType, stunTime);
        return true;
    }
}
