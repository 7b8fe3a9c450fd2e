// Stand-in for Epic Fight: yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch, with only the members the mod calls.
package yesman.epicfight.world.capabilities.entitypatch;

import java.util.Map;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;

import org.joml.Matrix4f;

import yesman.epicfight.api.animation.AnimationPlayer;
import yesman.epicfight.api.animation.Animator;
import yesman.epicfight.api.animation.Joint;
import yesman.epicfight.api.animation.LivingMotions;
import yesman.epicfight.api.animation.types.EntityState;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.api.client.animation.ClientAnimator;
import yesman.epicfight.api.model.Armature;
import yesman.epicfight.api.utils.EntitySnapshot;
import yesman.epicfight.api.utils.math.OpenMatrix4f;
import yesman.epicfight.gameasset.Armatures;
import yesman.epicfight.network.EpicFightNetworkManager;

public abstract class LivingEntityPatch<T extends LivingEntity> extends HurtableEntityPatch<T> {
    protected final Animator animator;
    protected EntityState state = new EntityState(Map.of());
    protected LivingMotions currentLivingMotion = LivingMotions.IDLE;
    protected boolean airborne;
    protected final EntityDecorations entityDecorations = new EntityDecorations();

    protected LivingEntityPatch(T original) {
        super(original);
        this.animator = this.createAnimator();
    }

    protected Animator createAnimator() {
        return new Animator(this);
    }

    /** One tick of the patch: the animation clock, then the state of the clip now playing. */
    public void tick() {
        this.animator.tick();
        this.updateEntityState();
    }

    public Animator getAnimator() {
        return this.animator;
    }

    /** The animator of a client-side patch, null on the server. */
    public ClientAnimator getClientAnimator() {
        return this.animator instanceof ClientAnimator clientAnimator ? clientAnimator : null;
    }

    /**
     * This stub always gives the biped armature; Epic Fight gives each patch the armature of its
     * entity type.
     */
    public Armature getArmature() {
        return Armatures.BIPED.get();
    }

    public boolean isLogicalClient() {
        return this.original.m_9236_().m_5776_();
    }

    public EntityState getEntityState() {
        return this.state;
    }

    /** Reads the states of the base clip at its elapsed time. */
    public void updateEntityState() {
        AnimationPlayer player = this.animator.getPlayerFor(null);
        this.state = player.getRealAnimation().get().getState(this, player.getElapsedTime());
    }

    /** Plays on this side now and on the other side when it reads its packets. */
    public void playAnimationSynchronized(AssetAccessor<? extends StaticAnimation> animation, float transitionTime) {
        this.animator.playAnimation(animation, transitionTime);
        EpicFightNetworkManager.sendToOtherSide(this, "play " + animation.registryName(), other -> other.animator.playAnimation(animation, transitionTime));
    }

    public void playAnimationInstantly(AssetAccessor<? extends StaticAnimation> animation) {
        this.animator.playAnimationInstantly(animation);
    }

    public void playAnimationInClientSide(AssetAccessor<? extends StaticAnimation> animation, float transitionTime) {
        this.animator.playAnimation(animation, transitionTime);
    }

    /** Stops the clip on this side; the server's stop also reaches the client, as its play does. */
    public void stopPlaying(AssetAccessor<? extends StaticAnimation> animation) {
        this.animator.stopPlaying(animation);
        if (!this.isLogicalClient()) {
            EpicFightNetworkManager.sendToOtherSide(this, "stop " + animation.registryName(), other -> other.animator.stopPlaying(animation));
        }
    }

    /** The living motion from the state and the movement input: inaction, run, walk or idle. */
    public void updateMotion(boolean considerInaction) {
        if (considerInaction && this.state.inaction()) {
            this.currentLivingMotion = LivingMotions.INACTION;
        } else if (this.original.f_20900_ != 0.0F || this.original.f_20902_ != 0.0F) {
            this.currentLivingMotion = this.original.m_20142_() ? LivingMotions.RUN : LivingMotions.WALK;
        } else {
            this.currentLivingMotion = LivingMotions.IDLE;
        }
    }

    public void setAirborneState(boolean airborne) {
        this.airborne = airborne;
    }

    public float getYRot() {
        return this.original.m_146908_();
    }

    public void setYRotO(float yRot) {
        this.original.f_19859_ = yRot;
    }

    /** Model space to entity space: the model turned by the yaw, interpolated over the tick. */
    public OpenMatrix4f getModelMatrix(float partialTicks) {
        float yRot = this.original.f_19859_ + (this.getYRot() - this.original.f_19859_) * partialTicks;
        return OpenMatrix4f.fromJoml(new Matrix4f().rotationY((float) Math.toRadians(-yRot)));
    }

    public Joint getParentJointOfHand(InteractionHand hand) {
        return this.getArmature().searchJointByName(hand == InteractionHand.MAIN_HAND ? "Tool_R" : "Tool_L");
    }

    public EntitySnapshot<?> captureEntitySnapshot() {
        return new EntitySnapshot<>(this);
    }

    public EntityDecorations getEntityDecorations() {
        return this.entityDecorations;
    }
}
