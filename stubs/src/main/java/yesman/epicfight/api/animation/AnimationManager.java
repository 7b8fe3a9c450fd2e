// Stand-in for Epic Fight: yesman.epicfight.api.animation.AnimationManager, with only the members the mod calls.
package yesman.epicfight.api.animation;

import yesman.epicfight.api.animation.types.DynamicAnimation;
import yesman.epicfight.api.asset.AssetAccessor;

public class AnimationManager {
    public interface AnimationAccessor<A extends DynamicAnimation> extends AssetAccessor<A> {
    }
    public static class AnimationRegistryEvent {
    }
}
