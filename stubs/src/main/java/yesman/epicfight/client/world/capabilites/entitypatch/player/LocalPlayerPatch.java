// Stand-in for Epic Fight: yesman.epicfight.client.world.capabilites.entitypatch.player.LocalPlayerPatch, with only the members the mod calls.
package yesman.epicfight.client.world.capabilites.entitypatch.player;

import net.minecraft.client.player.LocalPlayer;
import net.minecraftforge.common.MinecraftForge;

import yesman.epicfight.api.client.forgeevent.UpdatePlayerMotionEvent;
import yesman.epicfight.config.ClientConfig;
import yesman.epicfight.skill.modules.ChargeableSkill;

public class LocalPlayerPatch extends AbstractClientPlayerPatch<LocalPlayer> {
    public LocalPlayerPatch(LocalPlayer original) {
        super(original);
    }

    /** Holding an item of the client config's combat-preferred list switches to battle mode. */
    @Override
    public void updateHeldItem() {
        super.updateHeldItem();
        if (!this.isEpicFightMode() && ClientConfig.combatPreferredItems.contains(this.original.m_21205_().m_41720_())) {
            this.toMode(PlayerMode.BATTLE, true);
        }
    }

    /** The movement input is read; a held skill whose key is up is released (the server is asked to execute it); the base motion is updated. */
    @Override
    public void tick() {
        this.dx = this.original.f_108618_.f_108566_;
        this.dz = this.original.f_108618_.f_108567_;
        if (this.holdingSkill != null && this.holdingSkill.getSkill() instanceof ChargeableSkill chargeable
                && !chargeable.getKeyMapping().m_90857_()) {
            this.holdingSkill.sendExecuteRequest();
        }
        this.updateMotion(true);
        UpdatePlayerMotionEvent.BaseLayer event = new UpdatePlayerMotionEvent.BaseLayer(this, this.currentLivingMotion);
        MinecraftForge.EVENT_BUS.post(event);
        this.currentLivingMotion = event.getMotion();
        super.tick();
    }
}
