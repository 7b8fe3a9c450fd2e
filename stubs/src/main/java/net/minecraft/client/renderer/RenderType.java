// Stand-in for Minecraft 1.20.1: net.minecraft.client.renderer.RenderType, with only the members the mod calls.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public abstract class RenderType extends RenderStateShard {
    /** The texture-keyed entity types are made once per texture, as the game memoizes them. */
    private static final Map<String, RenderType> ENTITY_TYPES = new HashMap<>();

    private final VertexFormat format;
    private final VertexFormat.Mode mode;
    private final int bufferSize;
    private final boolean affectsCrumbling;
    private final boolean sortOnUpload;

    public RenderType(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize,
                      boolean affectsCrumbling, boolean sortOnUpload, Runnable setupState, Runnable clearState) {
        super(name, setupState, clearState);
        this.format = format;
        this.mode = mode;
        this.bufferSize = bufferSize;
        this.affectsCrumbling = affectsCrumbling;
        this.sortOnUpload = sortOnUpload;
    }

    /** create */
    public static RenderType m_173215_(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize,
                                       boolean affectsCrumbling, boolean sortOnUpload, CompositeState state) {
        return new CompositeRenderType(name, format, mode, bufferSize, affectsCrumbling, sortOnUpload, state);
    }

    private static RenderType entity(String name, ResourceLocation texture, TransparencyStateShard transparency,
                                     boolean cull, boolean outline) {
        // Unlike the game's entity types, these states have no shader, lightmap or overlay shard.
        // Item_entity_translucent_cull also lacks the game's write mask and item-entity output
        // target.
        return ENTITY_TYPES.computeIfAbsent(name + "/" + texture, key -> m_173215_(name, DefaultVertexFormat.f_85812_,
                VertexFormat.Mode.QUADS, 256, true, transparency != NO_TRANSPARENCY,
                CompositeState.m_110628_()
                        .m_173290_(new TextureStateShard(texture, false, false))
                        .m_110685_(transparency)
                        .m_110661_(new CullStateShard(cull))
                        .m_110691_(outline)));
    }

    /** entitySolid */
    public static RenderType m_110446_(ResourceLocation texture) {
        return entity("entity_solid", texture, NO_TRANSPARENCY, true, true);
    }

    /** itemEntityTranslucentCull */
    public static RenderType m_110467_(ResourceLocation texture) {
        return entity("item_entity_translucent_cull", texture, TRANSLUCENT_TRANSPARENCY, true, true);
    }

    /** entityTranslucent */
    public static RenderType m_110473_(ResourceLocation texture) {
        return entity("entity_translucent", texture, TRANSLUCENT_TRANSPARENCY, false, true);
    }

    /** outline */
    public static RenderType m_110491_(ResourceLocation texture) {
        // The game's outline type uses the position-colour-texture format, does not affect
        // crumbling and turns off depth testing. Here it is an entity-format type like the others.
        return entity("outline", texture, NO_TRANSPARENCY, false, false);
    }

    static final class CompositeRenderType extends RenderType {
        private final CompositeState state;

        private CompositeRenderType(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize,
                                    boolean affectsCrumbling, boolean sortOnUpload, CompositeState state) {
            super(name, format, mode, bufferSize, affectsCrumbling, sortOnUpload,
                    () -> state.states.forEach(RenderStateShard::m_110185_),
                    () -> state.states.forEach(RenderStateShard::m_110188_));
            this.state = state;
        }

        @Override
        public String toString() {
            return name + state.states;
        }
    }

    public static final class CompositeState {
        /** The shards in the order they are set up and cleared. */
        final List<RenderStateShard> states;
        final boolean outline;

        private CompositeState(List<RenderStateShard> states, boolean outline) {
            this.states = states;
            this.outline = outline;
        }

        /** builder */
        public static CompositeStateBuilder m_110628_() {
            return new CompositeStateBuilder();
        }

        public static class CompositeStateBuilder {
            private ShaderStateShard shaderState;
            private TextureStateShard textureState;
            private TransparencyStateShard transparencyState;
            private WriteMaskStateShard writeMaskState;
            private CullStateShard cullState;

            /** setShaderState */
            public CompositeStateBuilder m_173292_(ShaderStateShard state) {
                shaderState = state;
                return this;
            }

            /** setTextureState */
            public CompositeStateBuilder m_173290_(TextureStateShard state) {
                textureState = state;
                return this;
            }

            /** setTransparencyState */
            public CompositeStateBuilder m_110685_(TransparencyStateShard state) {
                transparencyState = state;
                return this;
            }

            /** setWriteMaskState */
            public CompositeStateBuilder m_110687_(WriteMaskStateShard state) {
                writeMaskState = state;
                return this;
            }

            /** setCullState */
            public CompositeStateBuilder m_110661_(CullStateShard state) {
                cullState = state;
                return this;
            }

            /** createCompositeState */
            public CompositeState m_110691_(boolean outline) {
                // The game's builder starts every shard at a default, such as no texture, no
                // shader, no transparency, culling on, and colour and depth writes, so each built
                // state sets all of them. Here an unset shard is left out and its GL state stays
                // as it was.
                List<RenderStateShard> states = new ArrayList<>();
                for (RenderStateShard s : new RenderStateShard[] {textureState, shaderState, transparencyState,
                        cullState, writeMaskState}) {
                    if (s != null) states.add(s);
                }
                return new CompositeState(List.copyOf(states), outline);
            }
        }
    }
}
