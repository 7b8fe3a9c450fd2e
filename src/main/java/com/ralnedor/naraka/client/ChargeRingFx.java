/*
 * Draws short-lived flat rings on the floor in world space, each one a growing, fading square quad
 * that stays at its spawn point. Callers add rings with spawn, and tick ages them and drops
 * expired ones once per client tick. During a level render stage, render draws every ring that is
 * still alive in one buffer of the ring render type, in coordinates taken relative to the camera.
 */
package com.ralnedor.naraka.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.ralnedor.naraka.RalneDorMod;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.RenderLevelStageEvent;

import org.joml.Matrix4f;

/**
 * Expanding floor rings shown when a charge tier is reached:
 *
 * <ul>
 *   <li>Tier 1: one floor ring.</li>
 *   <li>Tier 2: a halo, ring and core disc.</li>
 *   <li>Tier 3: a larger, longer-lived halo, ring and core disc.</li>
 * </ul>
 */
public final class ChargeRingFx {
    private static final int NORMAL_LIFE = 5;
    private static final int STRONG_LIFE = 9;
    private static final int RESONANCE_LIFE = 12;
    private static final float HALO_R = 0.25f;
    private static final float HALO_G = 0.58f;
    private static final float HALO_B = 1.0f;
    private static final float RING_R = 0.4f;
    private static final float RING_G = 0.78f;
    private static final float RING_B = 1.0f;
    private static final float CORE_R = 0.72f;
    private static final float CORE_G = 0.92f;
    private static final float CORE_B = 1.0f;

    /**
     * Shared by spawn, tick and render; nothing here synchronises access, so all three run on the
     * client thread.
     */
    private static final List<Ring> RINGS = new ArrayList<>();
    /**
     * Set once any draw throws and never cleared, so render does nothing for the rest of the
     * session. Rings that are spawned after that still age out through tick.
     */
    private static boolean broken;

    private ChargeRingFx() {
    }

    /**
     * Maps the boolean form onto tiers: true gives tier 2 and false gives tier 1.
     */
    public static void spawn(Vec3 origin, boolean strong) {
        spawn(origin, strong ? 2 : 1);
    }

    public static void spawn(Vec3 origin, int tier) {
        RINGS.add(new Ring(origin, tier));
    }

    /**
     * A ring is removed only once its age passes its life. At age equal to life it stays one more
     * frame, but its fade is then 0 and draw skips it.
     */
    public static void tick() {
        Iterator<Ring> iterator = RINGS.iterator();
        while (iterator.hasNext()) {
            Ring ring = iterator.next();
            ring.age++;
            if (ring.age > ring.life()) {
                iterator.remove();
            }
        }
    }

    public static void render(RenderLevelStageEvent event) {
        if (broken || RINGS.isEmpty()) {
            return;
        }
        PoseStack poseStack = event.getPoseStack();
        Vec3 camera = event.getCamera().m_90583_();
        MultiBufferSource.BufferSource buffers = Minecraft.m_91087_().m_91269_().m_110104_();
        RenderType type = ModRenderTypes.ringGlow();
        VertexConsumer consumer = buffers.m_6299_(type);
        poseStack.m_85836_();
        // Moves the origin by minus the camera position so that rings, given in world coordinates,
        // are drawn relative to the camera.
        poseStack.m_85837_(-camera.f_82479_, -camera.f_82480_, -camera.f_82481_);
        Matrix4f matrix = poseStack.m_85850_().m_252922_();
        // The finally block restores the pose stack and finishes the ring buffer even when a draw
        // has thrown.
        try {
            for (Ring ring : RINGS) {
                ring.draw(consumer, matrix);
            }
        } catch (Throwable t) {
            broken = true;
            RINGS.clear();
            RalneDorMod.LOGGER.warn("[ralnedor] charge ring render failed, effect disabled", t);
        } finally {
            poseStack.m_85849_();
            buffers.m_109912_(type);
        }
    }

    private static final class Ring {
        private final Vec3 origin;
        private final int tier;
        private int age;

        private Ring(Vec3 origin, int tier) {
            this.origin = origin;
            this.tier = tier;
        }

        private int life() {
            if (tier >= 3) return RESONANCE_LIFE;
            if (tier == 2) return STRONG_LIFE;
            return NORMAL_LIFE;
        }

        /**
         * For a tier 1 ring (life 5): at age 0, t = 0, fade is 1 and the radius is 0.05. At age 3,
         * t = 0.6, fade is 0.64 and the radius is 0.05 + 2.45 × 0.6 ≈ 1.52. Tiers 2 and 3 add a
         * wider, fainter halo and a brighter core at 0.72 of the radius.
         */
        private void draw(VertexConsumer consumer, Matrix4f matrix) {
            int life = life();
            float t = (float) age / life;
            float fade = 1.0f - t * t;
            if (fade <= 0.02f) {
                return;
            }
            double maxR = tier >= 3 ? 3.4D : tier == 2 ? 3.0D : 2.5D;
            double radius = 0.05D + (maxR - 0.05D) * t;
            if (tier >= 3) {
                disc(consumer, matrix, radius * 1.28D, 0.18f, 0.82f, 0.54f, fade * 0.62f);
                disc(consumer, matrix, radius, 0.34f, 1.0f, 0.72f, fade * 0.9f);
                disc(consumer, matrix, radius * 0.72D, 0.8f, 1.0f, 0.9f, fade);
            } else if (tier == 2) {
                disc(consumer, matrix, radius * 1.18D, HALO_R, HALO_G, HALO_B, fade * 0.55f);
                disc(consumer, matrix, radius, RING_R, RING_G, RING_B, fade * 0.85f);
                disc(consumer, matrix, radius * 0.72D, CORE_R, CORE_G, CORE_B, fade);
            } else {
                disc(consumer, matrix, radius, RING_R, RING_G, RING_B, fade * 0.8f);
            }
        }

        /**
         * Emits one axis-aligned square with side 2 × radius at the origin's height, with UVs from
         * 0 to 1 across its corners. The four vertices must stay in this winding order to form a
         * single quad.
         */
        private void disc(VertexConsumer consumer, Matrix4f matrix, double radius, float r, float g, float b, float alpha) {
            float y = (float) origin.f_82480_;
            float ra = (float) radius;
            consumer.m_252986_(matrix, (float) origin.f_82479_ - ra, y, (float) origin.f_82481_ - ra).m_85950_(r, g, b, alpha).m_7421_(0.0f, 0.0f).m_5752_();
            consumer.m_252986_(matrix, (float) origin.f_82479_ - ra, y, (float) origin.f_82481_ + ra).m_85950_(r, g, b, alpha).m_7421_(0.0f, 1.0f).m_5752_();
            consumer.m_252986_(matrix, (float) origin.f_82479_ + ra, y, (float) origin.f_82481_ + ra).m_85950_(r, g, b, alpha).m_7421_(1.0f, 1.0f).m_5752_();
            consumer.m_252986_(matrix, (float) origin.f_82479_ + ra, y, (float) origin.f_82481_ - ra).m_85950_(r, g, b, alpha).m_7421_(1.0f, 0.0f).m_5752_();
        }
    }
}
