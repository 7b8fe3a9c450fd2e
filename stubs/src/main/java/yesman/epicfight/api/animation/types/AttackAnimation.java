// Stand-in for Epic Fight: yesman.epicfight.api.animation.types.AttackAnimation, with only the members the mod calls.
package yesman.epicfight.api.animation.types;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import yesman.epicfight.api.animation.AnimationManager.AnimationAccessor;
import yesman.epicfight.api.animation.Joint;
import yesman.epicfight.api.animation.property.AnimationProperty;
import yesman.epicfight.api.animation.property.AnimationProperty.AttackPhaseProperty;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.api.collider.Collider;
import yesman.epicfight.api.model.Armature;

/**
 * An attack clip lasts to the end of its last phase; it is an action, allows no basic attack until
 * a phase's recovery and attacks from pre-delay to contact.
 */
public class AttackAnimation extends StaticAnimation {
    public final Phase[] phases;

    public AttackAnimation(float transitionTime, float antic, float preDelay, float contact, float recovery, Collider collider,
                           Joint colliderJoint, AnimationAccessor<? extends AttackAnimation> accessor, AssetAccessor<? extends Armature> armature) {
        this(transitionTime, accessor, armature, new Phase(0.0F, antic, preDelay, contact, recovery, recovery, colliderJoint, collider));
    }

    public AttackAnimation(float transitionTime, AnimationAccessor<? extends AttackAnimation> accessor, AssetAccessor<? extends Armature> armature,
                           Phase... phases) {
        super(transitionTime, false, accessor, armature);
        this.phases = phases;
        // No clip file is loaded here, so the length is the last phase's end. Epic Fight takes an
        // attack's length from its clip file.
        this.totalTime = phases[phases.length - 1].end;
        this.newTimePair(0.0F, Float.MAX_VALUE).addState(EntityState.INACTION, true);
        for (Phase phase : phases) {
            this.newTimePair(phase.start, phase.recovery).addState(EntityState.CAN_BASIC_ATTACK, false);
            this.newTimePair(phase.preDelay, phase.contact).addState(EntityState.ATTACKING, true);
        }
    }

    /** A phase property goes to every phase. */
    @Override
    @SuppressWarnings("unchecked")
    public <V, A extends StaticAnimation> A addProperty(AnimationProperty<V> property, V value) {
        if (property instanceof AttackPhaseProperty<V> phaseProperty) {
            for (Phase phase : this.phases) {
                phase.addProperty(phaseProperty, value);
            }
            return (A) this;
        }
        return super.addProperty(property, value);
    }

    public static class Phase {
        public final float start;
        public final float antic;
        public final float preDelay;
        public final float contact;
        public final float recovery;
        public final float end;
        public final Joint joint;
        public final Collider collider;
        protected final Map<AttackPhaseProperty<?>, Object> properties = new HashMap<>();

        public Phase(float start, float antic, float preDelay, float contact, float recovery, float end, Joint joint, Collider collider) {
            this.start = start;
            this.antic = antic;
            this.preDelay = preDelay;
            this.contact = contact;
            this.recovery = recovery;
            this.end = end;
            this.joint = joint;
            this.collider = collider;
        }

        public <V> Phase addProperty(AttackPhaseProperty<V> property, V value) {
            this.properties.put(property, value);
            return this;
        }

        public void addProperties(Set<Map.Entry<AttackPhaseProperty<?>, Object>> properties) {
            for (Map.Entry<AttackPhaseProperty<?>, Object> entry : properties) {
                this.properties.put(entry.getKey(), entry.getValue());
            }
        }
    }
}
