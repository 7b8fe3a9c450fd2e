// Stand-in for Minecraft 1.20.1: com.mojang.blaze3d.vertex.VertexFormat, with only the members the mod calls.
package com.mojang.blaze3d.vertex;

import java.util.List;

public class VertexFormat {
    private final List<String> elements;

    public VertexFormat(String... elements) {
        this.elements = List.of(elements);
    }

    @Override
    public String toString() {
        return "format" + elements;
    }

    public static enum Mode {
        QUADS
    }
}
