/*
 * Declares two particle types in the mod's namespace, bailie_beam and qingying_afterimage, through
 * a deferred register. Each is a SimpleParticleType constructed with false, created inside a
 * supplier only when the particle registry fills after register attaches PARTICLE_TYPES to the mod
 * bus.
 */
package com.ralnedor.naraka;

import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class ModParticles {
    public static final DeferredRegister<ParticleType<?>> PARTICLE_TYPES = DeferredRegister.create(
            ForgeRegistries.PARTICLE_TYPES, RalneDorMod.MODID);

    public static final RegistryObject<SimpleParticleType> BAILIE_BEAM = PARTICLE_TYPES.register(
            "bailie_beam",
            () -> new SimpleParticleType(false)
    );

    public static final RegistryObject<SimpleParticleType> QINGYING_AFTERIMAGE = PARTICLE_TYPES.register(
            "qingying_afterimage",
            () -> new SimpleParticleType(false)
    );

    /**
     * The private constructor keeps this a static-only holder.
     */
    private ModParticles() {
    }

    public static void register(IEventBus modBus) {
        PARTICLE_TYPES.register(modBus);
    }
}
