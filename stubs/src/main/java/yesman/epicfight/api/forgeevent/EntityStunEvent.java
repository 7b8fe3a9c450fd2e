// Stand-in for Epic Fight: yesman.epicfight.api.forgeevent.EntityStunEvent, with only the members the mod calls.
package yesman.epicfight.api.forgeevent;

import net.minecraftforge.eventbus.api.Cancelable;
import net.minecraftforge.eventbus.api.Event;

import yesman.epicfight.world.capabilities.entitypatch.HurtableEntityPatch;
import yesman.epicfight.world.damagesource.StunType;

/** Posted on the Forge bus before a stun lands; cancelling it prevents the stun. */
@Cancelable
public class EntityStunEvent extends Event {
    private final HurtableEntityPatch<?> stunnedEntityPatch;
    private final StunType stunType;
    private final float stunTime;

    public EntityStunEvent(HurtableEntityPatch<?> stunnedEntityPatch, StunType stunType, float stunTime) {
        this.stunnedEntityPatch = stunnedEntityPatch;
        this.stunType = stunType;
        this.stunTime = stunTime;
    }

    public HurtableEntityPatch<?> getStunnedEntityPatch() {
        return this.stunnedEntityPatch;
    }
}
