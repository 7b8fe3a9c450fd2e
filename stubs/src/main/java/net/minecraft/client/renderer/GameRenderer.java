// Stand-in for Minecraft 1.20.1: net.minecraft.client.renderer.GameRenderer, with only the members the mod calls.
package net.minecraft.client.renderer;

public class GameRenderer {
    /** Shaders are filled in when resources load; the stand-in loads none, so they stay null. */
    private static ShaderInstance positionColorTexShader;
    private static ShaderInstance rendertypeEntityTranslucentShader;

    /** getPositionColorTexShader */
    public static ShaderInstance m_172814_() {
        return positionColorTexShader;
    }

    /** the entity-format translucent shader used by the slash glow */
    public static ShaderInstance m_172700_() {
        return rendertypeEntityTranslucentShader;
    }
}
