/*
 * Draws a glowing arc around the entity's position, in a plane tilted by the entity's yaw, tilt
 * and planeYaw, as a band that is thin at its tail and wider toward its head. The render override
 * reads everything from the entity on each frame: the elapsed fraction of its life, an expansion
 * scale for the radius, the visible head and tail of the arc, an opacity chosen by one of three
 * fade modes, and a spin angle. The helpers then build the arc from 28 textured quads. `pointAt`
 * and `taperAt` give the quad corners, `radialAlpha` gives one of the opacity modes, and `vertex`
 * emits each corner.
 */
package com.ralnedor.naraka.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.ralnedor.naraka.effect.SlashEffectEntity;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector3f;

/**
 * 刀气弧线渲染器：以实体坐标为圆心，在倾斜的弧线平面内绘制一段随时间推进、两端收细的发光弧带。
 */
public class SlashEffectRenderer extends EntityRenderer<SlashEffectEntity> {
    private static final int SEGMENTS = 28;

    public SlashEffectRenderer(EntityRendererProvider.Context context) {
        super(context);
        this.f_114477_ = 0.0F;
        this.f_114478_ = 0.0F;
    }

    @Override
    public void m_7392_(SlashEffectEntity entity, float entityYaw, float partialTick,
                        PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        float life = entity.getLife();
        // Progress through the life is clamped to 1, with `partialTick` added for smoothness
        // between ticks. For example, age 5, partialTick 0.5 and life 20 give 5.5/20 = 0.275.
        float rawT = Math.min(1.0F, (entity.getAge() + partialTick) / life);
        float rawAge = entity.getAge() + partialTick;

        // 外扩：半径按 (1 + rate*t) 放大，并受 maxRadius 限制最大延伸；
        // 折算为 sizeScale 统一放大内外半径。
        float expRate = entity.getExpand();
        // Expansion grows linearly with raw age, not progress. With rate 0.1 at age 5.5 the scale
        // is 1.55; with maxRadius 3 and radius 2 it is capped at 1.5, so eff0 is 3.
        float sizeScale = expRate > 0.0F ? 1.0F + expRate * rawAge : 1.0F;
        float maxRadius = entity.getMaxRadius();
        if (maxRadius > 0.0F) {
            sizeScale = Math.min(sizeScale, maxRadius / entity.getRadius());
        }
        float eff0 = entity.getRadius() * sizeScale;

        float grow = entity.getGrow();
        // The head reaches the arc's end when rawT equals grow. The tail starts moving at
        // 0.45·grow and catches up at 1.45·grow. With grow 0.4 and rawT 0.275, head is 0.6875 and
        // tail is 0.2375.
        float head = Math.min(1.0F, rawT / grow);
        float tail = entity.isHoldFull()
                ? 0.0F
                : Math.min(1.0F, Math.max(0.0F, (rawT - 0.45F * grow) / grow));
        // Nearly empty arcs are skipped so that degenerate quads are never drawn.
        if (head - tail <= 0.01F) return;

        float alpha;
        if (entity.isRadialFade()) {
            // 按半径分段渐变不透明度，超出最外段后向最大半径淡出
            alpha = radialAlpha(entity, eff0);
        } else if (entity.isLinearFadeOut()) {
            // 不透明度自 fadeStart 起按进度线性淡出至 0
            float fadeStart = entity.getFadeStart();
            // A fadeStart of 1 or more gives fade 1, so alpha becomes 0 and the early return below
            // skips drawing. With fadeStart 0.6 and rawT 0.8, alpha is halved.
            float fade = fadeStart >= 1.0F ? 1.0F : Mth.m_14036_((rawT - fadeStart) / (1.0F - fadeStart), 0.0F, 1.0F);
            alpha = entity.getAlphaScale() * (1.0F - fade);
        } else {
            // 快速淡入后按二次曲线衰减
            alpha = entity.getAlphaScale() * Math.min(1.0F, rawT * 8.0F) * (1.0F - rawT * rawT);
        }
        if (alpha <= 0.02F) return;

        float yawRad = (float) Math.toRadians(entity.getYaw());
        // This is the horizontal direction for the yaw: yaw 0 gives (0,0,1) and yaw 90 gives
        // (-1,0,0). Tilting about this axis rolls the plane's normal sideways from straight up.
        Vector3f outward = new Vector3f(-Mth.m_14031_(yawRad), 0.0F, Mth.m_14089_(yawRad));
        Quaternionf tiltQ = new Quaternionf()
                .rotateAxis((float) Math.toRadians(entity.getTilt()), outward.x, outward.y, outward.z);
        Vector3f planeNormal = tiltQ.transform(new Vector3f(0.0F, 1.0F, 0.0F));
        // 弧线平面可再绕竖直轴额外偏转
        float planeYaw = (float) Math.toRadians(entity.getPlaneYaw());
        if (planeYaw != 0.0F) {
            planeNormal = new Quaternionf().rotateAxis(planeYaw, 0.0F, 1.0F, 0.0F).transform(planeNormal);
        }

        // u is `outward` projected into the arc plane, so angle 0 points outward where possible.
        Vector3f u = new Vector3f(outward).fma(-outward.dot(planeNormal), planeNormal);
        if (u.lengthSquared() < 1.0e-6F) {
            // When `outward` is parallel to the normal, straight down projected into the plane is
            // used instead, and +Z is used if the normal is vertical too.
            u.set(0.0F, -1.0F, 0.0F).fma(planeNormal.y, planeNormal);
            if (u.lengthSquared() < 1.0e-6F) {
                u.set(0.0F, 0.0F, 1.0F);
            }
        }
        u.normalize();
        // v completes an orthonormal in-plane basis with u, so cos·u + sin·v traces a circle.
        Vector3f v = new Vector3f(u).cross(planeNormal).normalize();
        Vector3f center = new Vector3f(
                (float) entity.m_20185_(),
                (float) entity.m_20186_(),
                (float) entity.m_20189_());

        // 弧有效宽度可随外扩比例按 sqrt 缩放
        float widthScale = entity.shouldScaleWidthWithExpansion() ? (float) Math.sqrt(sizeScale) : 1.0F;
        float halfW0 = entity.getWidth() * 0.5F * widthScale;

        // 弧线旋转可减速：角度位移在 life 内按二次曲线减缓
        float decel = entity.getSpinDeceleration();
        float spinAge;
        if (decel > 0.0F) {
            float nt = Mth.m_14036_(rawAge / life, 0.0F, 1.0F);
            // The angle is the integral of speed spin·(1 − decel·nt). With decel 1 the spin stops
            // at the end of life, having covered half the angle of a constant spin.
            spinAge = entity.getSpin() * life * (nt - 0.5F * decel * nt * nt);
        } else {
            spinAge = entity.getSpin() * rawAge;
        }
        float spinOffset = entity.getSweepStart() + spinAge;
        float sweepSpan = entity.getSweepSpan();
        Vector3f scratch = new Vector3f();
        Vector3f inVec = new Vector3f();
        Vector3f outVec = new Vector3f();

        poseStack.m_85836_();
        // `pointAt` returns positions offset from the entity's own coordinates, so the pose is
        // shifted by the negated position. The call at the end restores the pose.
        poseStack.m_252880_(-center.x, -center.y, -center.z);
        Matrix4f matrix = poseStack.m_85850_().m_252922_();
        VertexConsumer consumer = buffer.m_6299_(ModRenderTypes.slashGlow());

        int color = entity.getColor();
        // Only the low 24 bits are read as RGB. For example, 0xFF8000 gives 1.0, about 0.502 and
        // 0.0, and any higher byte is ignored.
        float cr = ((color >> 16) & 0xFF) / 255.0F;
        float cg = ((color >> 8) & 0xFF) / 255.0F;
        float cb = (color & 0xFF) / 255.0F;
        float rise = entity.getRise();

        // Angles are in degrees. With sweepStart 0, no spin, span 180, tail 0.25 and head 0.75,
        // the visible arc runs from 45 for 90 degrees.
        float a0 = spinOffset + sweepSpan * tail;
        float spanLen = sweepSpan * (head - tail);

        float taper0 = taperAt(0.0F);
        pointAt(center, u, v, a0, eff0 - halfW0 * taper0, rise, scratch, inVec);
        pointAt(center, u, v, a0, eff0 + halfW0 * taper0, rise, scratch, outVec);
        float prevInX = inVec.x, prevInY = inVec.y, prevInZ = inVec.z;
        float prevOutX = outVec.x, prevOutY = outVec.y, prevOutZ = outVec.z;
        // Each step emits one quad: the previous inner and outer corners, then the new outer and
        // inner corners. Texture u runs from 0 to 1 along the visible arc, and texture v is 0 on
        // the inner edge and 1 on the outer edge.
        for (int i = 1; i <= SEGMENTS; i++) {
            float si = i / (float) SEGMENTS;
            float ang = a0 + spanLen * si;
            float taper = taperAt(si);
            pointAt(center, u, v, ang, eff0 - halfW0 * taper, rise, scratch, inVec);
            pointAt(center, u, v, ang, eff0 + halfW0 * taper, rise, scratch, outVec);
            float prevU = si - 1.0F / SEGMENTS;
            vertex(consumer, matrix, prevInX, prevInY, prevInZ, prevU, 0.0F, alpha, cr, cg, cb);
            vertex(consumer, matrix, prevOutX, prevOutY, prevOutZ, prevU, 1.0F, alpha, cr, cg, cb);
            vertex(consumer, matrix, outVec.x, outVec.y, outVec.z, si, 1.0F, alpha, cr, cg, cb);
            vertex(consumer, matrix, inVec.x, inVec.y, inVec.z, si, 0.0F, alpha, cr, cg, cb);
            prevInX = inVec.x; prevInY = inVec.y; prevInZ = inVec.z;
            prevOutX = outVec.x; prevOutY = outVec.y; prevOutZ = outVec.z;
        }

        poseStack.m_85849_();
    }

    /** 在 (u,v) 平面上求角 angleDeg、半径 eff 处的点，再抬高 rise，结果写入 dest。 */
    private static void pointAt(Vector3f center, Vector3f u, Vector3f v, float angleDeg,
                                float eff, float rise, Vector3f scratch, Vector3f dest) {
        float ar = (float) Math.toRadians(angleDeg);
        // u and v are already orthonormal, so the normalize only guards against rounding. Rise is
        // added in world Y after the point is placed, whatever the plane's tilt.
        scratch.set(u).mul(Mth.m_14089_(ar)).fma(Mth.m_14031_(ar), v).normalize();
        dest.set(center).fma(eff, scratch);
        dest.y += rise;
    }

    /** 宽度系数：尾端最细，沿弧线按二次曲线向头端变宽。 */
    private static float taperAt(float si) {
        float t = Mth.m_14036_(si, 0.0F, 1.0F);
        // The factor scales the half-width. It is 0.06 at the tail, 0.2 at the middle and 0.62 at
        // the head.
        return 0.06F + 0.56F * t * t;
    }

    /**
     * Opacity is piecewise linear in the current radius: from alphaScale at the base radius to the
     * middle alpha, then to the end alpha, then down to 0 at maxRadius. With radius 2, mid 3, end
     * 4 at alpha 0.5, max 6 and eff0 5, the result is 0.25. Time affects it only through
     * expansion.
     */
    private static float radialAlpha(SlashEffectEntity entity, float radius) {
        float leftRadius = entity.getRadius();
        float leftAlpha = entity.getAlphaScale();
        float middleRadius = entity.getRadialFadeMidRadius();
        float middleAlpha = entity.getRadialFadeMidAlpha();
        float fadeStartRadius = entity.getRadialFadeEndRadius();
        float fadeStartAlpha = entity.getRadialFadeEndAlpha();
        if (radius <= middleRadius) {
            float progress = middleRadius <= leftRadius ? 1.0F
                    : Mth.m_14036_((radius - leftRadius) / (middleRadius - leftRadius), 0.0F, 1.0F);
            return Mth.m_14179_(progress, leftAlpha, middleAlpha);
        }
        if (radius <= fadeStartRadius) {
            float progress = Mth.m_14036_((radius - middleRadius)
                    / (fadeStartRadius - middleRadius), 0.0F, 1.0F);
            return Mth.m_14179_(progress, middleAlpha, fadeStartAlpha);
        }
        float maxRadius = entity.getMaxRadius();
        // Without a maxRadius beyond the fade start, the end alpha holds at every larger radius.
        if (maxRadius <= fadeStartRadius) {
            return fadeStartAlpha;
        }
        float fadeProgress = Mth.m_14036_((radius - fadeStartRadius)
                / (maxRadius - fadeStartRadius), 0.0F, 1.0F);
        return Mth.m_14179_(fadeProgress, fadeStartAlpha, 0.0F);
    }

    /**
     * Every vertex gets the packed light value 0xF000F0, an upward normal and a fixed overlay, so
     * the same values apply whatever the surrounding light.
     */
    private void vertex(VertexConsumer consumer, Matrix4f matrix,
                        float x, float y, float z, float u, float v, float alpha,
                        float r, float g, float b) {
        consumer.m_252986_(matrix, x, y, z)
                .m_85950_(r, g, b, alpha)
                .m_7421_(u, v)
                .m_86008_(OverlayTexture.f_118083_)
                .m_85969_(0xF000F0)
                .m_5601_(0.0F, 1.0F, 0.0F)
                .m_5752_();
    }

    @Override
    public ResourceLocation m_5478_(SlashEffectEntity entity) {
        return ModRenderTypes.SLASH_TEXTURE;
    }
}
