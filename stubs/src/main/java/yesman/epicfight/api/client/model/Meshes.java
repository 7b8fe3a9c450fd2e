// Stand-in for Epic Fight: yesman.epicfight.api.client.model.Meshes, with only the members the mod calls.
package yesman.epicfight.api.client.model;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

import com.google.gson.JsonObject;

import net.minecraft.resources.ResourceLocation;

import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.api.model.Armature;
import yesman.epicfight.client.mesh.HumanoidMesh;
import yesman.epicfight.gameasset.Armatures;

public class Meshes {
    private static final Map<String, MeshAccessor<?>> MESHES = new HashMap<>();
    public static final MeshAccessor<HumanoidMesh> BIPED = MeshAccessor.create("epicfight", "entity/biped",
            loader -> loader.loadSkinnedMesh(HumanoidMesh::new));

    public interface MeshAccessor<M extends SkinnedMesh> extends AssetAccessor<M> {
        static <M extends SkinnedMesh> MeshAccessor<M> create(String namespace, String path, Function<MeshLoader, M> loader) {
            return new Accessor<>(ResourceLocation.fromNamespaceAndPath(namespace, path), loader);
        }
    }

    /** The mesh accessor of the id, made the first time the id is asked for. */
    @SuppressWarnings("unchecked")
    public static <M extends SkinnedMesh> AssetAccessor<M> getOrCreate(ResourceLocation id, Function<MeshLoader, M> loader) {
        return (AssetAccessor<M>) MESHES.computeIfAbsent(id.toString(), key -> new Accessor<>(id, loader));
    }

    @FunctionalInterface
    public interface MeshConstructor<M extends SkinnedMesh> {
        M invoke(ResourceLocation location, AssetAccessor<? extends Armature> armature, SkinnedMesh source, JsonObject options);
    }

    /**
     * Reads a mesh file. Mesh files are art and are not loaded: the mesh is built with no source
     * parts, bound to the biped armature.
     */
    public static class MeshLoader {
        private final ResourceLocation location;

        public MeshLoader(ResourceLocation location) {
            this.location = location;
        }

        public <M extends SkinnedMesh> M loadSkinnedMesh(MeshConstructor<M> constructor) {
            return constructor.invoke(this.location, Armatures.BIPED, null, new JsonObject());
        }
    }

    /** Loads its mesh on first use. */
    private static final class Accessor<M extends SkinnedMesh> implements MeshAccessor<M> {
        private final ResourceLocation registryName;
        private final Function<MeshLoader, M> loader;
        private M mesh;

        private Accessor(ResourceLocation registryName, Function<MeshLoader, M> loader) {
            this.registryName = registryName;
            this.loader = loader;
        }

        @Override
        public M get() {
            if (this.mesh == null) {
                this.mesh = this.loader.apply(new MeshLoader(this.registryName));
            }
            return this.mesh;
        }

        @Override
        public ResourceLocation registryName() {
            return this.registryName;
        }

        @Override
        public String toString() {
            return this.registryName.toString();
        }
    }
}
