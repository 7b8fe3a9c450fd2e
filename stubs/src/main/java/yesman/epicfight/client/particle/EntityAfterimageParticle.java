// Stand-in for Epic Fight: yesman.epicfight.client.particle.EntityAfterimageParticle, with only the members the mod calls.
package yesman.epicfight.client.particle;

import java.util.function.Consumer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.TextureSheetParticle;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.Vec3;

import yesman.epicfight.api.client.model.Meshes;
import yesman.epicfight.api.utils.EntitySnapshot;
import yesman.epicfight.gameasset.Armatures;

/** A still copy of an entity's look, left where it was spawned; the speed arguments are not used. */
public class EntityAfterimageParticle extends TextureSheetParticle {
    /** The particle sheet's atlas, which the translucent particle sheet draws with. */
    private static final ResourceLocation PARTICLE_ATLAS = ResourceLocation.fromNamespaceAndPath("minecraft", "textures/atlas/particles.png");

    protected final EntitySnapshot<?> entitySnapshot;

    public EntityAfterimageParticle(ClientLevel level, double x, double y, double z, double xd, double yd, double zd,
                                    EntitySnapshot<?> entitySnapshot, Consumer<EntityAfterimageParticle> particleSetup) {
        super(level, x, y, z);
        this.entitySnapshot = entitySnapshot;
        particleSetup.accept(this);
    }

    /** getRenderType */
    @Override
    public ParticleRenderType m_7556_() {
        return ParticleRenderType.f_107431_;
    }

    /** render: the humanoid mesh in the snapshot's pose and model turn, at the particle's place, in its colour and alpha. */
    @Override
    public void m_5744_(VertexConsumer consumer, Camera camera, float partialTick) {
        Vec3 eye = camera.m_90583_();
        PoseStack poseStack = new PoseStack();
        poseStack.m_85837_(f_107212_ - eye.f_82479_, f_107213_ - eye.f_82480_, f_107214_ - eye.f_82481_);
        poseStack.m_85850_().m_252922_().mul(entitySnapshot.getModelMatrix().toJoml());
        Meshes.BIPED.get().draw(poseStack, type -> consumer, RenderType.m_110473_(PARTICLE_ATLAS), 15728880,
                f_107227_, f_107228_, f_107229_, f_107230_, OverlayTexture.f_118083_, Armatures.BIPED.get(), entitySnapshot.getPoseMatrices());
    }
}
