// Stand-in for Minecraft 1.20.1: net.minecraft.client.particle.ParticleEngine, the client's live particles.
package net.minecraft.client.particle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;

public class ParticleEngine {
    /** The provider of each particle type, as the registration event gave them. */
    public final Map<ParticleType<?>, ParticleProvider<?>> providers = new HashMap<>();
    private final List<Particle> particles = new ArrayList<>();

    /** createParticle: made by its type's provider and kept; null when the type has none or the provider made none. */
    @SuppressWarnings("unchecked")
    public <T extends ParticleOptions> Particle m_107370_(T options, double x, double y, double z,
                                                          double xSpeed, double ySpeed, double zSpeed) {
        ParticleProvider<T> provider = (ParticleProvider<T>) providers.get(options.m_6012_());
        Particle particle = provider == null ? null
                : provider.m_6966_(options, Minecraft.m_91087_().f_91073_, x, y, z, xSpeed, ySpeed, zSpeed);
        if (particle != null) {
            // Kept at once; Minecraft queues it until the next tick and keeps at most 16384 per
            // render type.
            particles.add(particle);
        }
        return particle;
    }

    /** tick: every live particle ticks, then the removed ones are dropped. */
    public void m_107388_() {
        new ArrayList<>(particles).forEach(Particle::m_5989_);
        particles.removeIf(particle -> !particle.m_107276_());
    }

    /** The live particles, oldest first. */
    public List<Particle> particles() {
        return particles;
    }
}
