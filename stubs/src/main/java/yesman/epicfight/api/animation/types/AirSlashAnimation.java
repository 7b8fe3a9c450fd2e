// Stand-in for Epic Fight: yesman.epicfight.api.animation.types.AirSlashAnimation, with only the members the mod calls.
package yesman.epicfight.api.animation.types;

import yesman.epicfight.api.animation.AnimationManager.AnimationAccessor;
import yesman.epicfight.api.animation.Joint;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.api.collider.Collider;
import yesman.epicfight.api.model.Armature;

public class AirSlashAnimation extends AttackAnimation {
    public AirSlashAnimation(float transitionTime, float antic, float contact, float recovery, Collider collider, Joint colliderJoint,
                             AnimationAccessor<? extends AirSlashAnimation> accessor, AssetAccessor<? extends Armature> armature) {
        super(transitionTime, antic, antic, contact, recovery, collider, colliderJoint, accessor, armature);
    }
}
