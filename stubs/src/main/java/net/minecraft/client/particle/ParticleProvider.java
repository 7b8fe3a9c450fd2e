// Stand-in for Minecraft 1.20.1: net.minecraft.client.particle.ParticleProvider, with only the members the mod calls.
package net.minecraft.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;

public interface ParticleProvider<T> {
    /** createParticle; null spawns nothing */
    Particle m_6966_(T type, ClientLevel level, double x, double y, double z,
                     double xSpeed, double ySpeed, double zSpeed);
}
