// Stand-in for Minecraft 1.20.1: com.mojang.blaze3d.systems.RenderSystem, with only the members the mod calls.
package com.mojang.blaze3d.systems;

import com.mojang.blaze3d.platform.GlStateManager;

/** Nothing is drawn: each call only keeps the state it sets. */
public class RenderSystem {
    private static boolean blend;
    private static boolean cull = true;
    private static boolean depthMask = true;
    private static GlStateManager.SourceFactor srcFactor = GlStateManager.SourceFactor.ONE;
    /**
     * Starts at ONE; OpenGL's default destination blend factor is zero.
     */
    private static GlStateManager.DestFactor dstFactor = GlStateManager.DestFactor.ONE;

    public static void enableBlend() {
        blend = true;
    }

    public static void disableBlend() {
        blend = false;
    }

    public static void blendFunc(GlStateManager.SourceFactor src, GlStateManager.DestFactor dst) {
        srcFactor = src;
        dstFactor = dst;
    }

    public static void enableCull() {
        cull = true;
    }

    public static void disableCull() {
        cull = false;
    }

    public static void depthMask(boolean flag) {
        depthMask = flag;
    }
}
