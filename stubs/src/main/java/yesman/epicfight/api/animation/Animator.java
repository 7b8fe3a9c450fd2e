// Stand-in for Epic Fight: yesman.epicfight.api.animation.Animator, the animation state of one entity patch.
package yesman.epicfight.api.animation;

import com.mojang.datafixers.util.Pair;

import host.HostLog;

import yesman.epicfight.api.animation.property.AnimationProperty.StaticAnimationProperty;
import yesman.epicfight.api.animation.types.AttackAnimation;
import yesman.epicfight.api.animation.types.DynamicAnimation;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.gameasset.Animations;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;
import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;
import yesman.epicfight.world.entity.eventlistener.AttackEndEvent;
import yesman.epicfight.world.entity.eventlistener.PlayerEventListener;

/** One base-layer player per patch: every clip plays on it. */
public class Animator {
    protected final LivingEntityPatch<?> entitypatch;
    protected final AnimationPlayer animationPlayer = new AnimationPlayer();

    public Animator(LivingEntityPatch<?> entitypatch) {
        this.entitypatch = entitypatch;
    }

    /**
     * The argument is ignored and every clip shares the one player. Epic Fight's client animator,
     * unlike this stub, keeps a player per layer.
     */
    public AnimationPlayer getPlayerFor(AssetAccessor<? extends DynamicAnimation> animation) {
        return this.animationPlayer;
    }

    /** Transitions between clips are not modelled: the new clip starts at once. */
    public void playAnimation(AssetAccessor<? extends StaticAnimation> animation, float transitionTime) {
        this.play(animation);
    }

    public void playAnimationInstantly(AssetAccessor<? extends StaticAnimation> animation) {
        this.play(animation);
    }

    private void play(AssetAccessor<? extends StaticAnimation> animation) {
        this.animationPlayer.setPlayAnimation(animation);
        HostLog.add("{} animation started {}", this.side(), animation.registryName());
    }

    public void stopPlaying(AssetAccessor<? extends DynamicAnimation> animation) {
        if (animation != null && animation != Animations.EMPTY_ANIMATION && animation.equals(this.animationPlayer.getRealAnimation())) {
            this.animationPlayer.setPlayAnimation(Animations.EMPTY_ANIMATION);
            HostLog.add("{} animation stopped {}", this.side(), animation.registryName());
        }
    }

    /** A paused player keeps its clip where it is. */
    protected boolean isPaused() {
        return false;
    }

    /**
     * One tick of the clock: elapsed time grows by 0.05 x the play speed (after PLAY_SPEED_MODIFIER),
     * ELAPSED_TIME_MODIFIER may replace it; a clip that does not loop ends at its total time and the
     * player returns to idle, an attack clip firing ATTACK_ANIMATION_END_EVENT on the server.
     */
    public void tick() {
        AnimationPlayer player = this.animationPlayer;
        AssetAccessor<? extends StaticAnimation> accessor = player.getRealAnimation();
        StaticAnimation animation = accessor.get();
        if (accessor == Animations.EMPTY_ANIMATION || this.isPaused()) {
            return;
        }
        float prevElapsed = player.getElapsedTime();
        float speed = animation.getProperty(StaticAnimationProperty.PLAY_SPEED_MODIFIER)
                .map(modifier -> modifier.modify(animation, this.entitypatch, 1.0F, player.getPrevElapsedTime(), prevElapsed)).orElse(1.0F);
        float elapsed = prevElapsed + 0.05F * speed;
        Pair<Float, Float> time = animation.getProperty(StaticAnimationProperty.ELAPSED_TIME_MODIFIER)
                .map(modifier -> modifier.modify(animation, this.entitypatch, speed, prevElapsed, elapsed)).orElse(Pair.of(prevElapsed, elapsed));
        player.setElapsedTime(time.getFirst(), time.getSecond());
        if (animation.isRepeat() || player.getElapsedTime() < animation.getTotalTime()) {
            return;
        }
        player.setPlayAnimation(Animations.EMPTY_ANIMATION);
        HostLog.add("{} animation ended {}, back to idle", this.side(), accessor.registryName());
        if (animation instanceof AttackAnimation && this.entitypatch instanceof ServerPlayerPatch playerpatch) {
            playerpatch.getEventListener().triggerEvents(PlayerEventListener.EventType.ATTACK_ANIMATION_END_EVENT,
                    new AttackEndEvent(playerpatch, accessor));
        }
    }

    private String side() {
        return this.entitypatch.isLogicalClient() ? "[client]" : "[server]";
    }

    public Pose getPose(float partialTicks) {
        AnimationPlayer player = this.animationPlayer;
        float time = player.getPrevElapsedTime() + (player.getElapsedTime() - player.getPrevElapsedTime()) * partialTicks;
        return player.getRealAnimation().get().getPoseByTime(this.entitypatch, time, partialTicks);
    }
}
