// Stand-in for Epic Fight: yesman.epicfight.api.animation.types.DashAttackAnimation, with only the members the mod calls.
package yesman.epicfight.api.animation.types;

import yesman.epicfight.api.animation.AnimationManager.AnimationAccessor;
import yesman.epicfight.api.animation.Joint;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.api.collider.Collider;
import yesman.epicfight.api.model.Armature;

public class DashAttackAnimation extends AttackAnimation {
    protected final boolean directional;

    public DashAttackAnimation(float transitionTime, float antic, float preDelay, float contact, float recovery, Collider collider,
                               Joint colliderJoint, AnimationAccessor<? extends DashAttackAnimation> accessor,
                               AssetAccessor<? extends Armature> armature, boolean directional) {
        super(transitionTime, antic, preDelay, contact, recovery, collider, colliderJoint, accessor, armature);
        this.directional = directional;
    }
}
