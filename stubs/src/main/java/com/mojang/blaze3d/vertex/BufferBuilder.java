// Stand-in for Minecraft 1.20.1: com.mojang.blaze3d.vertex.BufferBuilder, with only the members the mod calls.
package com.mojang.blaze3d.vertex;

import java.util.ArrayList;
import java.util.List;

/** Nothing is drawn: the builder records each finished vertex. */
public class BufferBuilder implements VertexConsumer {
    public record Vertex(double x, double y, double z, float r, float g, float b, float a,
                         float u, float v, int overlay, int light, float nx, float ny, float nz) {
    }

    public final List<Vertex> vertices = new ArrayList<>();
    private double x, y, z;
    private float r = 1.0F, g = 1.0F, b = 1.0F, a = 1.0F;
    private float u, v;
    private int overlay, light;
    private float nx, ny, nz;

    @Override
    public VertexConsumer m_5483_(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
        return this;
    }

    @Override
    public VertexConsumer m_85950_(float red, float green, float blue, float alpha) {
        r = red;
        g = green;
        b = blue;
        a = alpha;
        return this;
    }

    @Override
    public VertexConsumer m_7421_(float u, float v) {
        this.u = u;
        this.v = v;
        return this;
    }

    @Override
    public VertexConsumer m_86008_(int overlay) {
        this.overlay = overlay;
        return this;
    }

    @Override
    public VertexConsumer m_85969_(int light) {
        this.light = light;
        return this;
    }

    @Override
    public VertexConsumer m_5601_(float x, float y, float z) {
        nx = x;
        ny = y;
        nz = z;
        return this;
    }

    @Override
    public void m_5752_() {
        // Unlike Minecraft's builder, which packs each vertex into a byte buffer and throws unless
        // begun, this only appends a record and needs no begin call.
        vertices.add(new Vertex(x, y, z, r, g, b, a, u, v, overlay, light, nx, ny, nz));
    }
}
