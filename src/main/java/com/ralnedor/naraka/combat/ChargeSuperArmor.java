package com.ralnedor.naraka.combat;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.living.LivingKnockBackEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import yesman.epicfight.api.forgeevent.EntityStunEvent;
import yesman.epicfight.world.capabilities.entitypatch.HurtableEntityPatch;

/**
 * Super-armor for players in a non-interruptible state:
 *   1. Stun is cancelled (EpicFight EntityStunEvent)
 *   2. Knockback is cancelled (Forge LivingKnockBackEvent)
 *   3. Incoming damage is scaled down (Forge LivingHurtEvent)
 */
@Mod.EventBusSubscriber(modid = "ralnedor", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class ChargeSuperArmor {

    /** Damage REMAINING after the super-armor cut (0.25 = wearer takes 25 %). */
    private static final float SUPER_ARMOR_DAMAGE_TAKEN = 0.25F;

    private ChargeSuperArmor() {}

    /**
     * True when the player is charging the iai slash, in Auto-3 phase 2, or
     * in the Qingying falling-cloud state.
     */
    public static boolean hasSuperArmor(final ServerPlayer player) {
        if (player == null) return false;
        return IaiSlashSkill.isCharging(player)
                || Auto3SpecialEvents.isPhase2Active(player)
                || QingyingFallingCloudEvents.isActive(player);
    }

    private static boolean isSuperArmoredPlayer(final HurtableEntityPatch<?> patch) {
        if (patch == null) return false;
        // Only server players can hold super-armor. Any other stunned entity is left alone.
        return patch.getOriginal() instanceof ServerPlayer sp && hasSuperArmor(sp);
    }

    @SubscribeEvent
    public static void onEntityStun(final EntityStunEvent event) {
        if (isSuperArmoredPlayer(event.getStunnedEntityPatch())) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void onKnockBack(final LivingKnockBackEvent event) {
        if (event.getEntity() instanceof ServerPlayer sp && hasSuperArmor(sp)) {
            event.setCanceled(true);
        }
    }

    /** Scales positive incoming damage to 25 % while super-armor is active. */
    @SubscribeEvent
    public static void onLivingHurt(final LivingHurtEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer sp)) return;
        if (!hasSuperArmor(sp)) return;
        // Zero or negative amounts are passed through unchanged.
        if (event.getAmount() <= 0.0F) return;
        event.setAmount(event.getAmount() * SUPER_ARMOR_DAMAGE_TAKEN);
    }
}
