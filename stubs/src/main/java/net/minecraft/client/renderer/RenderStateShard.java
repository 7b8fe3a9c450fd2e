// Stand-in for Minecraft 1.20.1: net.minecraft.client.renderer.RenderStateShard, with only the members the mod calls.
package net.minecraft.client.renderer;

public class RenderStateShard {
    public static class TransparencyStateShard {
    }
    public static class TextureStateShard {
    }
    public static class ShaderStateShard {
    }
    public static class WriteMaskStateShard {
    }
    public static class CullStateShard {
    }
}
