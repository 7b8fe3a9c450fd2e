// Stand-in for Epic Fight: yesman.epicfight.skill.modules.ChargeableSkill, with only the members the mod calls.
package yesman.epicfight.skill.modules;

import net.minecraft.client.KeyMapping;
import net.minecraft.network.FriendlyByteBuf;

import yesman.epicfight.client.events.engine.ControlEngine;
import yesman.epicfight.network.server.SPSkillExecutionFeedback;
import yesman.epicfight.skill.SkillContainer;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;

/** A skill cast by holding its key: charge builds each tick while held and is spent on release. */
public interface ChargeableSkill {
    int getMinChargingTicks();

    int getMaxChargingTicks();

    int getAllowedMaxChargingTicks();

    void gatherHoldArguments(SkillContainer container, ControlEngine controlEngine, FriendlyByteBuf buffer);

    void startHolding(SkillContainer container);

    void resetHolding(SkillContainer container);

    void onStopHolding(SkillContainer container, SPSkillExecutionFeedback feedback);

    KeyMapping getKeyMapping();

    /** Adds one tick of charge, up to the allowed maximum. */
    default void holdTick(SkillContainer container) {
        PlayerPatch<?> executor = container.getExecutor();
        int charge = executor.getAccumulatedChargeAmount();
        if (charge < this.getAllowedMaxChargingTicks()) {
            executor.setChargingAmount(charge + 1);
        }
    }
}
