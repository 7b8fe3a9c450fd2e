// Stand-in for Epic Fight: yesman.epicfight.api.client.model.SkinnedMesh, with only the members the mod calls.
package yesman.epicfight.api.client.model;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.google.gson.JsonObject;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;

import org.joml.Matrix4f;
import org.joml.Vector3f;

import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.api.model.Armature;
import yesman.epicfight.api.utils.math.OpenMatrix4f;

/**
 * A mesh bound to an armature, made of named parts. Mesh files are art and are not loaded, so a
 * mesh has no vertices: a draw is recorded with where each pose matrix given carries the mesh's
 * origin, which is where the vertices bound to that joint would follow.
 */
public class SkinnedMesh {
    /** One draw: the mesh, its render type, colour alpha and each joint's place, in pose-stack space. */
    public record Draw(SkinnedMesh mesh, RenderType renderType, float alpha, List<Vector3f> joints) {
    }

    /** The draws not yet taken by the frame that asked for them. */
    public static final List<Draw> DRAWN = new ArrayList<>();

    protected final ResourceLocation location;
    protected final AssetAccessor<? extends Armature> armature;
    protected final Map<String, MeshPart> parts = new LinkedHashMap<>();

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
        Matrix4f pose = poseStack.m_85850_().m_252922_();
        List<Vector3f> joints = new ArrayList<>();
        for (OpenMatrix4f joint : poses) {
            joints.add(new Matrix4f(pose).mul(joint.toJoml()).transformPosition(new Vector3f()));
        }
        DRAWN.add(new Draw(this, renderType, a, joints));
    }

    @Override
    public String toString() {
        return this.location.toString();
    }
}
