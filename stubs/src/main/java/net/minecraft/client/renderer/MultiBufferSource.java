// Stand-in for Minecraft 1.20.1: net.minecraft.client.renderer.MultiBufferSource, with only the members the mod calls.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public interface MultiBufferSource {
    /** getBuffer */
    VertexConsumer m_6299_(RenderType type);

    /** Records the vertices given for each render type; ending a batch moves it to the drawn list. */
    public class BufferSource implements MultiBufferSource {
        public record Batch(RenderType type, List<BufferBuilder.Vertex> vertices) {
        }

        private final Map<RenderType, BufferBuilder> building = new LinkedHashMap<>();
        public final List<Batch> drawn = new ArrayList<>();

        @Override
        public VertexConsumer m_6299_(RenderType type) {
            // Every type stays open; Minecraft ends the last type's batch first, unless that type
            // has a fixed buffer.
            return building.computeIfAbsent(type, t -> new BufferBuilder());
        }

        /** endBatch: every type being built, in the order first asked for */
        public void m_109911_() {
            List.copyOf(building.keySet()).forEach(this::m_109912_);
        }

        /** endBatch: a batch without vertices draws nothing */
        public void m_109912_(RenderType type) {
            BufferBuilder builder = building.remove(type);
            if (builder != null && !builder.vertices.isEmpty()) {
                drawn.add(new Batch(type, List.copyOf(builder.vertices)));
            }
        }
    }
}
