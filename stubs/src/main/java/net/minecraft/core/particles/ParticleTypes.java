// Stand-in for Minecraft 1.20.1: net.minecraft.core.particles.ParticleTypes, with only the members the mod calls.
package net.minecraft.core.particles;

public class ParticleTypes {
    public static final ParticleType<BlockParticleOption> f_123794_ = new Named<>("minecraft:block");
    public static final SimpleParticleType f_123797_ = new NamedSimple("minecraft:crit");
    public static final SimpleParticleType f_123808_ = new NamedSimple("minecraft:enchanted_hit");
    public static final SimpleParticleType f_123810_ = new NamedSimple("minecraft:end_rod");

    /** The vanilla types carry their registry name so that the log can show it. */
    private static final class Named<T extends ParticleOptions> extends ParticleType<T> {
        private final String name;

        Named(String name) {
            super(false);
            this.name = name;
        }

        @Override
        public String toString() {
            return name;
        }
    }

    private static final class NamedSimple extends SimpleParticleType {
        private final String name;

        NamedSimple(String name) {
            super(false);
            this.name = name;
        }

        @Override
        public String toString() {
            return name;
        }
    }
}
