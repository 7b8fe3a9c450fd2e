// Stand-in for Epic Fight: yesman.epicfight.events.EntityEvents, Epic Fight's listeners on the Forge bus, as far as the mod needs.
package yesman.epicfight.events;

import net.minecraftforge.event.entity.living.LivingEquipmentChangeEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;

import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.HurtableEntityPatch;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;
import yesman.epicfight.world.damagesource.EpicFightDamageSource;
import yesman.epicfight.world.damagesource.StunType;

public class EntityEvents {
    /** Stun time of a hit, in seconds: no source here sets its own impact. */
    private static final float HIT_STUN_TIME = 0.5F;

    /** A hit that goes through stuns its target: as the Epic Fight source says, short for any other source. */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onHurt(LivingHurtEvent event) {
        StunType stunType = event.getSource() instanceof EpicFightDamageSource source ? source.getStunType() : StunType.SHORT;
        HurtableEntityPatch<?> patch = EpicFightCapabilities.getEntityPatch(event.getEntity(), HurtableEntityPatch.class);
        if (patch != null && stunType != StunType.NONE && event.getAmount() > 0.0F) {
            patch.applyStun(stunType, HIT_STUN_TIME);
        }
    }

    @SubscribeEvent
    public static void onEquipmentChange(LivingEquipmentChangeEvent event) {
        PlayerPatch<?> patch = EpicFightCapabilities.getEntityPatch(event.getEntity(), PlayerPatch.class);
        if (patch != null) {
            patch.updateHeldItem();
        }
    }
}
