// Stand-in for Epic Fight: yesman.epicfight.api.client.model.Meshes, with only the members the mod calls.
package yesman.epicfight.api.client.model;

import yesman.epicfight.api.asset.AssetAccessor;

public class Meshes {
    public interface MeshAccessor<M extends SkinnedMesh> extends AssetAccessor<M> {
    }
}
