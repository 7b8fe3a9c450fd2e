// Stand-in for Epic Fight: yesman.epicfight.api.animation.AnimationManager, with only the members the mod calls.
package yesman.epicfight.api.animation;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Function;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.eventbus.api.Event;

import yesman.epicfight.api.animation.types.DynamicAnimation;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.asset.AssetAccessor;

public class AnimationManager {
    private static int nextId;
    private static final Map<ResourceLocation, AnimationAccessor<?>> BY_NAME = new HashMap<>();

    /** The accessor registered under the name, or null. */
    public static AnimationAccessor<?> byKey(ResourceLocation name) {
        return BY_NAME.get(name);
    }

    public interface AnimationAccessor<A extends DynamicAnimation> extends AssetAccessor<A> {
        int id();
    }

    /** An accessor holds its id, its name and the animation built for it. */
    private static final class Accessor<A extends DynamicAnimation> implements AnimationAccessor<A> {
        private final int id;
        private final ResourceLocation registryName;
        private A animation;

        private Accessor(int id, ResourceLocation registryName) {
            this.id = id;
            this.registryName = registryName;
        }

        @Override
        public A get() {
            return this.animation;
        }

        @Override
        public ResourceLocation registryName() {
            return this.registryName;
        }

        @Override
        public int id() {
            return this.id;
        }

        @Override
        public String toString() {
            return this.registryName.toString();
        }
    }

    /** Builds the animations of one namespace; each accessor is named namespace:path. */
    public static class AnimationBuilder {
        private final String namespace;

        public AnimationBuilder(String namespace) {
            this.namespace = namespace;
        }

        public <A extends StaticAnimation> AnimationAccessor<A> nextAccessor(String path, Function<AnimationAccessor<A>, A> factory) {
            Accessor<A> accessor = new Accessor<>(nextId++, ResourceLocation.fromNamespaceAndPath(this.namespace, path));
            accessor.animation = factory.apply(accessor);
            BY_NAME.put(accessor.registryName, accessor);
            return accessor;
        }
    }

    /** Posted on the mod bus at load. */
    public static class AnimationRegistryEvent extends Event {
        public void newBuilder(String namespace, Consumer<AnimationBuilder> task) {
            task.accept(new AnimationBuilder(namespace));
        }
    }
}
