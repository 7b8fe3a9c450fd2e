// Stand-in for Epic Fight: yesman.epicfight.api.client.forgeevent.UpdatePlayerMotionEvent, with only the members the mod calls.
package yesman.epicfight.api.client.forgeevent;

import net.minecraftforge.eventbus.api.Event;

import yesman.epicfight.api.animation.LivingMotions;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;

/** Posted when a client player's living motion is updated; listeners may replace the motion. */
public class UpdatePlayerMotionEvent extends Event {
    private final PlayerPatch<?> playerpatch;
    private LivingMotions motion;

    public UpdatePlayerMotionEvent(PlayerPatch<?> playerpatch, LivingMotions motion) {
        this.playerpatch = playerpatch;
        this.motion = motion;
    }

    public PlayerPatch<?> getPlayerPatch() {
        return this.playerpatch;
    }

    public LivingMotions getMotion() {
        return this.motion;
    }

    public void setMotion(LivingMotions motion) {
        this.motion = motion;
    }

    /** The motion of the base layer. */
    public static class BaseLayer extends UpdatePlayerMotionEvent {
        public BaseLayer(PlayerPatch<?> playerpatch, LivingMotions motion) {
            super(playerpatch, motion);
        }
    }
}
