// Stand-in for Epic Fight: yesman.epicfight.api.client.animation.ClientAnimator, the animator of a client-side patch.
package yesman.epicfight.api.client.animation;

import yesman.epicfight.api.animation.Animator;
import yesman.epicfight.api.animation.LivingMotions;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

public class ClientAnimator extends Animator {
    public final Layer baseLayer = new Layer(this.animationPlayer);
    private LivingMotions currentMotion = LivingMotions.IDLE;
    private LivingMotions prevMotion = LivingMotions.IDLE;

    public ClientAnimator(LivingEntityPatch<?> entitypatch) {
        super(entitypatch);
    }

    @Override
    protected boolean isPaused() {
        return this.baseLayer.isPaused();
    }

    public void resetMotion(boolean resetPrevMotion) {
        this.currentMotion = LivingMotions.IDLE;
        if (resetPrevMotion) {
            this.prevMotion = LivingMotions.IDLE;
        }
    }
}
