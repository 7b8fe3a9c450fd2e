package com.ralnedor.naraka.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.ralnedor.naraka.effect.BeamEntity;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;

/**
 * Draws a BeamEntity as a single quad stretched along the beam axis and
 * turned towards the camera. The four corners are computed in world space.
 */
public class BeamRenderer extends EntityRenderer<BeamEntity> {

    public BeamRenderer(EntityRendererProvider.Context context) {
        super(context);
        this.f_114477_ = 0.0F;
        this.f_114478_ = 0.0F;
    }

    @Override
    public void m_7392_(BeamEntity entity, float entityYaw, float partialTick,
                       PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        float life = entity.getLife();
        // Normalised age from 0 to 1. The partial tick makes the fade smooth between ticks.
        float t = Math.min(1.0F, (entity.getAge() + partialTick) / life);
        float fadeIn = Math.min(1.0F, t * 6.0F);      // snap on
        float fadeOut = 1.0F - t * t;                  // ease off
        float alpha = fadeIn * fadeOut;
        // Near-invisible frames are skipped entirely.
        if (alpha <= 0.02F) return;

        float yaw = entity.getBeamYaw();
        float pitch = entity.getPitch();
        // A unit vector from yaw and pitch. The yaw is measured from +X toward +Z.
        Vec3 axis = new Vec3(
                Mth.m_14089_(pitch) * Mth.m_14089_(yaw),
                Mth.m_14031_(pitch),
                Mth.m_14089_(pitch) * Mth.m_14031_(yaw));

        Vec3 center = entity.m_20182_();
        Vec3 toCamera = this.f_114476_.f_114358_.m_90583_().m_82546_(center);
        // The camera sits on the beam centre, so there is no usable direction to face.
        if (toCamera.m_82556_() < 1.0E-6) return;

        // Widen axis perpendicular to both the beam and the sightline: a quad
        // that lies along the crosshair ray draws edge-on (invisible)
        Vec3 width = axis.m_82537_(toCamera.m_82541_());
        // The beam points straight at the camera, where the cross product collapses, so a vertical
        // width is used instead.
        if (width.m_82556_() < 1.0E-6) width = new Vec3(0, 1, 0);
        width = width.m_82541_();

        float half = entity.getLength() * 0.5F;
        double halfWidth = entity.getThickness() * 0.5;

        // World-space corners about the entity's position
        Vec3 a = center.m_82546_(axis.m_82490_(half)).m_82546_(width.m_82490_(halfWidth));
        Vec3 b = center.m_82549_(axis.m_82490_(half)).m_82546_(width.m_82490_(halfWidth));
        Vec3 c = center.m_82549_(axis.m_82490_(half)).m_82549_(width.m_82490_(halfWidth));
        Vec3 d = center.m_82546_(axis.m_82490_(half)).m_82549_(width.m_82490_(halfWidth));
        int color = entity.getColor();
        float red = ((color >> 16) & 0xFF) / 255.0F;
        float green = ((color >> 8) & 0xFF) / 255.0F;
        float blue = (color & 0xFF) / 255.0F;
        boolean shaderPack = ShaderCompatibility.isShaderPackInUse();
        // With a shader pack the entity translucent type is used; otherwise
        // dark colours get the dark beam type and the rest the glow type.
        RenderType type = shaderPack
                ? RenderType.m_110473_(ModRenderTypes.BEAM_TEXTURE)
                : (red + green + blue) < 0.45F
                    ? ModRenderTypes.beamDark()
                    : ModRenderTypes.beamGlow();
        VertexConsumer vc = buffer.m_6299_(type);

        poseStack.m_85836_();
        // The corners are in world space; shift them back by the entity position
        poseStack.m_85837_(-center.f_82479_, -center.f_82480_, -center.f_82481_);
        Matrix4f pose = poseStack.m_85850_().m_252922_();
        if (shaderPack) {
            vertexEntity(vc, pose, a, 0, 0, alpha, red, green, blue);
            vertexEntity(vc, pose, b, 1, 0, alpha, red, green, blue);
            vertexEntity(vc, pose, c, 1, 1, alpha, red, green, blue);
            vertexEntity(vc, pose, d, 0, 1, alpha, red, green, blue);
        } else {
            // Position, colour and UV only.
            vertexLegacy(vc, pose, a, 0, 0, alpha, red, green, blue);
            vertexLegacy(vc, pose, b, 1, 0, alpha, red, green, blue);
            vertexLegacy(vc, pose, c, 1, 1, alpha, red, green, blue);
            vertexLegacy(vc, pose, d, 0, 1, alpha, red, green, blue);
        }
        poseStack.m_85849_();
    }

    private void vertexLegacy(VertexConsumer vc, Matrix4f pose, Vec3 p,
                               float u, float v, float alpha, float r, float g, float b) {
        vc.m_252986_(pose, (float) p.f_82479_, (float) p.f_82480_, (float) p.f_82481_)
                .m_85950_(r, g, b, alpha).m_7421_(u, v).m_5752_();
    }

    // Full entity vertex: no overlay, full-bright light and an upward normal.
    private void vertexEntity(VertexConsumer vc, Matrix4f pose, Vec3 p,
                              float u, float v, float alpha, float r, float g, float b) {
        vc.m_252986_(pose, (float) p.f_82479_, (float) p.f_82480_, (float) p.f_82481_)
                .m_85950_(r, g, b, alpha)
                .m_7421_(u, v)
                .m_86008_(OverlayTexture.f_118083_)
                .m_85969_(15728880)
                .m_5601_(0.0F, 1.0F, 0.0F)
                .m_5752_();
    }

    @Override
    public ResourceLocation m_5478_(BeamEntity entity) {
        return ModRenderTypes.BEAM_TEXTURE;
    }
}
