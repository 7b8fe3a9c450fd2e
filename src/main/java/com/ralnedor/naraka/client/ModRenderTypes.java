/*
 * Builds and caches the RenderType objects used to draw the beam, ring and slash effects, each
 * tied to one fixed texture. Two private factories assemble composite states whose transparency
 * shard turns on blending, disables culling and stops depth writes on setup, then undoes those
 * three changes on teardown so that later render types start from the usual state. The instances
 * are created once in static fields and returned by the accessors. Only slashGlow chooses between
 * two instances on each call, depending on whether a shader pack is in use.
 */
package com.ralnedor.naraka.client;

import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.RenderStateShard;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;

/**
   光带、光环与刀光特效所用的 RenderType。
   发光类型使用加法混合（SRC_ALPHA, ONE），关闭背面剔除且不写深度。
 */
public final class ModRenderTypes {
    /// 光带贴片的纹理。
    public static final ResourceLocation BEAM_TEXTURE =
            ResourceLocation.fromNamespaceAndPath("ralnedor", "textures/particle/bailie_beam.png");

    /// 环形贴片的纹理。
    public static final ResourceLocation RING_TEXTURE =
            ResourceLocation.fromNamespaceAndPath("ralnedor", "textures/effect/charge_ring.png");

    /// 刀光贴图。
    public static final ResourceLocation SLASH_TEXTURE =
            ResourceLocation.fromNamespaceAndPath("ralnedor", "textures/particle/slash_trail.png");

    /// 加法混合、不写深度、不剔除背面的发光类型。
    private static RenderType glow(String name, ResourceLocation texture) {
        // Shared by BEAM_GLOW and RING_GLOW, which differ only in name and texture. With
        // SRC_ALPHA, ONE, the source colour scaled by its alpha is added to what is already drawn.
        // A texel of 0.5 at alpha 0.5 over a destination of 0.4 gives 0.65, so overlapping effects
        // can only brighten.
        return RenderType.m_173215_(
                name,
                DefaultVertexFormat.f_85818_,
                VertexFormat.Mode.QUADS,
                2048,
                false,
                true,
                RenderType.CompositeState.m_110628_()
                        .m_173292_(new RenderStateShard.ShaderStateShard(GameRenderer::m_172814_))
                        .m_173290_(new RenderStateShard.TextureStateShard(texture, false, false))
                        .m_110685_(new RenderStateShard.TransparencyStateShard(name, () -> {
                            RenderSystem.enableBlend();
                            RenderSystem.blendFunc(GlStateManager.SourceFactor.SRC_ALPHA, GlStateManager.DestFactor.ONE);
                            RenderSystem.disableCull();
                            RenderSystem.depthMask(false);
                        }, () -> {
                            // Teardown restores depth writes, culling and blending in the reverse
                            // order of setup. Without it, every RenderType drawn afterwards would
                            // inherit additive blending and have no depth writes.
                            RenderSystem.depthMask(true);
                            RenderSystem.enableCull();
                            RenderSystem.disableBlend();
                        }))
                        .m_110691_(false)
        );
    }

    /// Additive slash glow with its own vertex format and shader; writes color only
    /// and disables culling.
    private static RenderType shaderCompatibleSlashGlow(String name, ResourceLocation texture) {
        return RenderType.m_173215_(
                name,
                DefaultVertexFormat.f_85812_,
                VertexFormat.Mode.QUADS,
                256,
                false,
                false,
                RenderType.CompositeState.m_110628_()
                        .m_173292_(new RenderStateShard.ShaderStateShard(GameRenderer::m_172700_))
                        .m_173290_(new RenderStateShard.TextureStateShard(texture, false, false))
                        .m_110685_(new RenderStateShard.TransparencyStateShard(name, () -> {
                            RenderSystem.enableBlend();
                            RenderSystem.blendFunc(GlStateManager.SourceFactor.SRC_ALPHA, GlStateManager.DestFactor.ONE);
                            RenderSystem.disableCull();
                            RenderSystem.depthMask(false);
                        }, () -> {
                            RenderSystem.depthMask(true);
                            RenderSystem.enableCull();
                            RenderSystem.disableBlend();
                        }))
                        .m_110687_(new RenderStateShard.WriteMaskStateShard(true, false))
                        .m_110661_(new RenderStateShard.CullStateShard(false))
                        .m_110691_(false)
        );
    }

    /**
     * Static fields initialise in textual order, so the texture constants above must stay declared
     * before these RenderType fields. If they were moved below, they would still be null when glow
     * and the builders read them.
     */
    private static final RenderType BEAM_GLOW = glow("ralnedor_beam_glow", BEAM_TEXTURE);

    /// 暗色光带：与发光光带同一纹理，但用普通半透明混合（SRC_ALPHA, ONE_MINUS_SRC_ALPHA）。
    private static final RenderType BEAM_DARK = RenderType.m_173215_(
            "ralnedor_beam_dark",
            DefaultVertexFormat.f_85818_,
            VertexFormat.Mode.QUADS,
            2048,
            false,
            true,
            RenderType.CompositeState.m_110628_()
                    .m_173292_(new RenderStateShard.ShaderStateShard(GameRenderer::m_172814_))
                    .m_173290_(new RenderStateShard.TextureStateShard(BEAM_TEXTURE, false, false))
                    .m_110685_(new RenderStateShard.TransparencyStateShard("ralnedor_beam_dark", () -> {
                        RenderSystem.enableBlend();
                        // ONE_MINUS_SRC_ALPHA blends instead of adding. The same 0.5 texel at
                        // alpha 0.5 over 0.4 gives 0.45, so this beam can darken the scene where
                        // BEAM_GLOW could only brighten it.
                        RenderSystem.blendFunc(GlStateManager.SourceFactor.SRC_ALPHA, GlStateManager.DestFactor.ONE_MINUS_SRC_ALPHA);
                        RenderSystem.disableCull();
                        RenderSystem.depthMask(false);
                    }, () -> {
                        RenderSystem.depthMask(true);
                        RenderSystem.enableCull();
                        RenderSystem.disableBlend();
                    }))
                    .m_110691_(false)
    );

    private static final RenderType RING_GLOW = glow("ralnedor_ring_glow", RING_TEXTURE);
    private static final RenderType SLASH_GLOW = shaderCompatibleSlashGlow("ralnedor_slash_glow", SLASH_TEXTURE);
    /**
     * Fallback used while a shader pack is active, built through RenderType.m_110473_ from the
     * slash texture rather than through shaderCompatibleSlashGlow.
     */
    private static final RenderType SLASH_SHADER_COMPAT = RenderType.m_110473_(SLASH_TEXTURE);

    private ModRenderTypes() {}

    public static RenderType beamGlow() { return BEAM_GLOW; }

    /// 暗色光带 RenderType，与 beamGlow 使用同一纹理。
    public static RenderType beamDark() { return BEAM_DARK; }

    public static RenderType ringGlow() { return RING_GLOW; }

    public static RenderType slashGlow() {
        // Checked on every call instead of being cached, so turning a shader pack on or off
        // switches the slash between SLASH_SHADER_COMPAT and SLASH_GLOW from the next draw
        // onwards.
        return ShaderCompatibility.isShaderPackInUse() ? SLASH_SHADER_COMPAT : SLASH_GLOW;
    }
}
