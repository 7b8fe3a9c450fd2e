// Stand-in for Minecraft 1.20.1: net.minecraft.client.renderer.texture.OverlayTexture, with only the members the mod calls.
package net.minecraft.client.renderer.texture;

public class OverlayTexture {
    /** NO_OVERLAY: overlay coordinates (u 0, v 10) packed as u | v << 16 */
    public static final int f_118083_ = 0 | 10 << 16;
}
