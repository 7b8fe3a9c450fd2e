// Stand-in for Minecraft 1.20.1: net.minecraft.client.renderer.ShaderInstance, with only the members the mod calls.
package net.minecraft.client.renderer;

/** No shader is ever compiled; a shader is known by its name. */
public class ShaderInstance {
    private final String name;

    public ShaderInstance(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
