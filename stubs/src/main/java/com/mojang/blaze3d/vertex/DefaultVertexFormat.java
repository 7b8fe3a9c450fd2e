// Stand-in for Minecraft 1.20.1: com.mojang.blaze3d.vertex.DefaultVertexFormat, with only the members the mod calls.
package com.mojang.blaze3d.vertex;

public class DefaultVertexFormat {
    /** NEW_ENTITY */
    public static final VertexFormat f_85812_ =
            new VertexFormat("Position", "Color", "UV0", "UV1", "UV2", "Normal", "Padding");
    /** POSITION_COLOR_TEX */
    public static final VertexFormat f_85818_ = new VertexFormat("Position", "Color", "UV0");
}
