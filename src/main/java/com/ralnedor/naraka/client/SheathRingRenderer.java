/*
 * Draws a glowing ring of six short streaks for a SheathRingEntity. Over the entity's life the
 * ring widens from a small radius to the entity's radius while its streaks shrink and its
 * brightness fades. The ring lies in the vertical plane across the horizontal direction given by
 * the ring yaw. Each point also gets a smaller spike pushed upward on screen, using axes built
 * from the camera direction. Every streak is a flat quad built by streak and written vertex by
 * vertex in one fixed color through the beamGlow render type.
 */
package com.ralnedor.naraka.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.ralnedor.naraka.effect.SheathRingEntity;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;
import org.joml.Vector3f;

public class SheathRingRenderer extends EntityRenderer<SheathRingEntity> {
    private static final int POINTS = 6;

    public SheathRingRenderer(EntityRendererProvider.Context context) {
        super(context);
        this.f_114477_ = 0.0F;
        this.f_114478_ = 0.0F;
    }

    @Override
    public void m_7392_(SheathRingEntity entity, float entityYaw, float partialTick, PoseStack poseStack,
            MultiBufferSource buffer, int packedLight) {
        float life = entity.getLife();
        // t is the fraction of life elapsed, including the partial tick, clamped to 0..1.
        float t = Mth.m_14036_((entity.getAge() + partialTick) / life, 0.0F, 1.0F);
        // Bright almost immediately, then fades out over the rest of the life.
        float alpha = Mth.m_14036_(t * 7.0F, 0.0F, 1.0F) * (1.0F - t);
        // Alpha rises over the first seventh of the life and then falls: t = 0.1 gives 0.63, t =
        // 0.5 gives 0.5, and from t = 0.98 it is at or below 0.02, so the ring is skipped.
        if (alpha <= 0.02F) {
            return;
        }

        float yaw = (float) Math.toRadians(entity.getRingYaw());
        Vector3f ringNormal = new Vector3f(-Mth.m_14031_(yaw), 0.0F, Mth.m_14089_(yaw)).normalize();
        Vector3f worldUp = new Vector3f(0.0F, 1.0F, 0.0F);
        // firstOffset is world up with its part along the normal removed, so it lies in the ring
        // plane, and secondOffset = normal x firstOffset completes the in-plane axes; at yaw 0 the
        // normal is +Z, firstOffset is +Y and secondOffset is -X.
        Vector3f firstOffset = new Vector3f(worldUp).fma(-ringNormal.dot(worldUp), ringNormal);
        if (firstOffset.lengthSquared() < 1.0E-6F) {
            firstOffset.set(1.0F, 0.0F, 0.0F);
        }
        firstOffset.normalize();
        Vector3f secondOffset = new Vector3f(ringNormal).cross(firstOffset).normalize();

        // Ease-out growth: at t = 0.5 grow is 0.75, so the radius is three quarters of the way
        // from 0.12 to the entity radius, while streak size goes linearly from 0.10 to 0.045.
        float grow = 1.0F - (1.0F - t) * (1.0F - t);
        float radius = Mth.m_14179_(grow, 0.12F, entity.getRadius());
        float size = Mth.m_14179_(t, 0.10F, 0.045F);

        Vec3 cameraPos = this.f_114476_.f_114358_.m_90583_();
        Vector3f cameraDirection = new Vector3f(
                (float) (cameraPos.f_82479_ - entity.m_20185_()),
                (float) (cameraPos.f_82480_ - entity.m_20186_()),
                (float) (cameraPos.f_82481_ - entity.m_20189_()));
        if (cameraDirection.lengthSquared() < 1.0E-6F) {
            cameraDirection.set(0.0F, 1.0F, 0.0F);
        }
        cameraDirection.normalize();
        // side and up are the camera's screen-aligned axes; a camera straight above or below makes
        // the cross product vanish, so +X is used.
        Vector3f side = new Vector3f(cameraDirection).cross(new Vector3f(0.0F, 1.0F, 0.0F));
        if (side.lengthSquared() < 1.0E-6F) {
            side.set(1.0F, 0.0F, 0.0F);
        }
        side.normalize();
        Vector3f up = new Vector3f(side).cross(cameraDirection).normalize();

        poseStack.m_85836_();
        // Undoing the entity position lets the vertices below be given in world coordinates.
        poseStack.m_85837_(-entity.m_20185_(), -entity.m_20186_(), -entity.m_20189_());
        Matrix4f matrix = poseStack.m_85850_().m_252922_();
        VertexConsumer consumer = buffer.m_6299_(ModRenderTypes.beamGlow());

        for (int i = 0; i < POINTS; i++) {
            float angle = (float) (Math.PI * 2.0 * i / POINTS);
            float cos = Mth.m_14089_(angle);
            float sin = Mth.m_14031_(angle);
            // Points sit at 0, 60, ... 300 degrees; outward points radially in the ring plane and
            // tangent runs along the ring.
            Vector3f outward = new Vector3f(firstOffset).mul(cos).fma(sin, secondOffset).normalize();
            Vector3f tangent = new Vector3f(firstOffset).mul(-sin).fma(cos, secondOffset).normalize();

            Vector3f position = new Vector3f(outward).mul(radius).add(
                    (float) entity.m_20185_(), (float) entity.m_20186_(), (float) entity.m_20189_());
            // The main streak is radial, with half-length 1.8 * size along outward and half-width
            // 0.22 * size along tangent.
            streak(consumer, matrix, position, outward, tangent, size * 1.8F, size * 0.22F, alpha);

            // A short secondary spike, shifted upwards on screen and outwards from the ring.
            Vector3f spike = new Vector3f(position).fma(size * 0.7F, up).fma(size * 0.4F, outward);
            streak(consumer, matrix, spike, new Vector3f(outward).mul(0.45F).fma(1.0F, up).normalize(),
                    tangent, size * 1.35F, size * 0.16F, alpha * 0.85F);
        }

        poseStack.m_85849_();
    }

    private static void streak(VertexConsumer consumer, Matrix4f matrix, Vector3f center, Vector3f direction,
            Vector3f side, float length, float width, float alpha) {
        // Corners a, b, c, d go around the rectangle with UVs (0,0), (1,0), (1,1), (0,1), giving
        // four vertices per quad.
        Vector3f a = new Vector3f(center).fma(-length, direction).fma(-width, side);
        Vector3f b = new Vector3f(center).fma(length, direction).fma(-width, side);
        Vector3f c = new Vector3f(center).fma(length, direction).fma(width, side);
        Vector3f d = new Vector3f(center).fma(-length, direction).fma(width, side);
        vertex(consumer, matrix, a, 0.0F, 0.0F, alpha);
        vertex(consumer, matrix, b, 1.0F, 0.0F, alpha);
        vertex(consumer, matrix, c, 1.0F, 1.0F, alpha);
        vertex(consumer, matrix, d, 0.0F, 1.0F, alpha);
    }

    private static void vertex(VertexConsumer consumer, Matrix4f matrix, Vector3f position,
            float u, float v, float alpha) {
        // Color is fixed at 1, 0.78, 0.08; only alpha varies between vertices.
        consumer.m_252986_(matrix, position.x, position.y, position.z)
                .m_85950_(1.0F, 0.78F, 0.08F, alpha)
                .m_7421_(u, v)
                .m_5752_();
    }

    /**
     * Returns BEAM_TEXTURE, while the drawing above goes through ModRenderTypes.beamGlow().
     */
    @Override public ResourceLocation m_5478_(SheathRingEntity entity) {
        return ModRenderTypes.BEAM_TEXTURE;
    }
}
