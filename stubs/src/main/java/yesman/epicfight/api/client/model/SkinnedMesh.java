// Stand-in for Epic Fight: yesman.epicfight.api.client.model.SkinnedMesh, with only the members the mod calls.
package yesman.epicfight.api.client.model;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import com.google.gson.JsonObject;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;

import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.api.model.Armature;
import yesman.epicfight.api.utils.math.OpenMatrix4f;

/** A mesh bound to an armature, made of named parts. Nothing is drawn: a draw is recorded. */
public class SkinnedMesh {
    protected final ResourceLocation location;
    protected final AssetAccessor<? extends Armature> armature;
    protected final Map<String, MeshPart> parts = new LinkedHashMap<>();
    private int drawCount;
    private RenderType lastRenderType;

    /** The parts are taken from source, the mesh read from the file; without one the mesh has none. */
    public SkinnedMesh(ResourceLocation location, AssetAccessor<? extends Armature> armature, SkinnedMesh source, JsonObject options) {
        this.location = location;
        this.armature = armature;
        if (source != null) {
            source.parts.keySet().forEach(name -> this.parts.put(name, new MeshPart()));
        }
    }

    public MeshPart getPart(String name) {
        return this.parts.get(name);
    }

    public Set<Map.Entry<String, MeshPart>> getPartEntry() {
        return this.parts.entrySet();
    }

    /** Shows every part again. */
    public void initialize() {
        this.parts.values().forEach(part -> part.setHidden(false));
    }

    public void draw(PoseStack poseStack, MultiBufferSource buffer, RenderType renderType, int packedLight, float r, float g, float b, float a,
                     int overlay, Armature armature, OpenMatrix4f[] poses) {
        this.drawCount++;
        this.lastRenderType = renderType;
    }

    public int getDrawCount() {
        return this.drawCount;
    }

    public RenderType getLastRenderType() {
        return this.lastRenderType;
    }
}
