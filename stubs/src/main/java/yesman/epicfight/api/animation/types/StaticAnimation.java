// Stand-in for Epic Fight: yesman.epicfight.api.animation.types.StaticAnimation, with only the members the mod calls.
package yesman.epicfight.api.animation.types;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.resources.ResourceLocation;

import yesman.epicfight.api.animation.AnimationManager;
import yesman.epicfight.api.animation.AnimationManager.AnimationAccessor;
import yesman.epicfight.api.animation.Pose;
import yesman.epicfight.api.animation.property.AnimationProperty;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.api.model.Armature;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

public class StaticAnimation extends DynamicAnimation {
    /** Transition time of a clip made without one: Epic Fight's general transition. */
    public static final float GENERAL_TRANSITION_TIME = 0.15F;
    /** Clip files are art and are not loaded: a clip that is not an attack lasts one second. */
    public static final float DEFAULT_CLIP_TIME = 1.0F;

    protected final AnimationAccessor<? extends StaticAnimation> accessor;
    protected final AssetAccessor<? extends Armature> armature;
    protected ResourceLocation resourceLocation;
    protected final Map<AnimationProperty<?>, Object> properties = new HashMap<>();
    /** State windows in order; where windows overlap the later one wins. */
    protected final List<StateWindow> stateWindows = new ArrayList<>();

    public StaticAnimation(boolean isRepeat, AnimationAccessor<? extends StaticAnimation> accessor, AssetAccessor<? extends Armature> armature) {
        this(GENERAL_TRANSITION_TIME, isRepeat, accessor, armature);
    }

    public StaticAnimation(float transitionTime, boolean isRepeat, AnimationAccessor<? extends StaticAnimation> accessor, AssetAccessor<? extends Armature> armature) {
        super(transitionTime, isRepeat, DEFAULT_CLIP_TIME);
        this.accessor = accessor;
        this.armature = armature;
        this.resourceLocation = accessor.registryName();
    }

    /** The clip the animation plays, when it is not the accessor's own. */
    public void setResourceLocation(String namespace, String path) {
        this.resourceLocation = ResourceLocation.fromNamespaceAndPath(namespace, path);
    }

    /** A clip that plays another registered clip's data lasts as long as that clip. */
    @Override
    public float getTotalTime() {
        AnimationAccessor<?> clip = this.resourceLocation.equals(this.accessor.registryName()) ? null : AnimationManager.byKey(this.resourceLocation);
        return clip == null ? this.totalTime : clip.get().getTotalTime();
    }

    @SuppressWarnings("unchecked")
    public <V, A extends StaticAnimation> A addProperty(AnimationProperty<V> property, V value) {
        this.properties.put(property, value);
        return (A) this;
    }

    @SuppressWarnings("unchecked")
    public <V> Optional<V> getProperty(AnimationProperty<V> property) {
        return Optional.ofNullable((V) this.properties.get(property));
    }

    /** Opens a state window; the states added next apply from start (inclusive) to end (exclusive). */
    public StaticAnimation newTimePair(float start, float end) {
        this.stateWindows.add(new StateWindow(start, end));
        return this;
    }

    /** Adds a state to the last window opened, or to the whole clip when none is open. */
    @SuppressWarnings("unchecked")
    public <T, A extends StaticAnimation> A addState(EntityState.StateFactor<T> factor, T value) {
        if (this.stateWindows.isEmpty()) {
            this.newTimePair(0.0F, Float.MAX_VALUE);
        }
        this.stateWindows.get(this.stateWindows.size() - 1).states.put(factor, value);
        return (A) this;
    }

    public EntityState getState(LivingEntityPatch<?> entitypatch, float time) {
        Map<EntityState.StateFactor<?>, Object> states = new HashMap<>();
        for (StateWindow window : this.stateWindows) {
            if (time >= window.start && time < window.end) {
                states.putAll(window.states);
            }
        }
        return new EntityState(states);
    }

    /** The clip's pose at the given time, with the POSE_MODIFIER property applied. */
    public Pose getPoseByTime(LivingEntityPatch<?> entitypatch, float time, float partialTicks) {
        Pose pose = this.getAnimationClip().getPoseInTime(time);
        this.getProperty(AnimationProperty.StaticAnimationProperty.POSE_MODIFIER)
                .ifPresent(modifier -> modifier.modify(this, pose, entitypatch, time, partialTicks));
        return pose;
    }

    @Override
    public String toString() {
        return this.accessor.registryName().toString();
    }

    protected static final class StateWindow {
        final float start;
        final float end;
        final Map<EntityState.StateFactor<?>, Object> states = new HashMap<>();

        StateWindow(float start, float end) {
            this.start = start;
            this.end = end;
        }
    }
}
