// Stand-in for Epic Fight: yesman.epicfight.gameasset.Armatures, with only the members the mod calls.
package yesman.epicfight.gameasset;

import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.api.model.Armature;

public class Armatures {
    public interface ArmatureAccessor<A extends Armature> extends AssetAccessor<A> {
    }
}
