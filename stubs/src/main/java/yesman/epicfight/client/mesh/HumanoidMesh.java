// Stand-in for Epic Fight: yesman.epicfight.client.mesh.HumanoidMesh, with only the members the mod calls.
package yesman.epicfight.client.mesh;

import com.google.gson.JsonObject;

import net.minecraft.resources.ResourceLocation;

import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.api.client.model.SkinnedMesh;
import yesman.epicfight.api.model.Armature;

public class HumanoidMesh extends SkinnedMesh {
    public HumanoidMesh(ResourceLocation location, AssetAccessor<? extends Armature> armature, SkinnedMesh source, JsonObject options) {
        super(location, armature, source, options);
    }
}
