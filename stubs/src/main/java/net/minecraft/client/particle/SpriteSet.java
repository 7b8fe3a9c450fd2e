// Stand-in for Minecraft 1.20.1: net.minecraft.client.particle.SpriteSet, with only the members the mod calls.
package net.minecraft.client.particle;

import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.util.RandomSource;

public interface SpriteSet {
    /** get: one of the set's sprites, picked at random */
    TextureAtlasSprite m_213979_(RandomSource random);
}
