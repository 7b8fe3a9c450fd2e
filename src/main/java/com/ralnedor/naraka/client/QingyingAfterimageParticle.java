/*
 * Afterimage particle built from an EpicFight entity snapshot, with fixed colour values and an
 * alpha that falls linearly to zero. Its nested provider finds the source entity from an encoded
 * id and captures the snapshot.
 */
package com.ralnedor.naraka.client;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.world.entity.Entity;

import yesman.epicfight.api.utils.EntitySnapshot;
import yesman.epicfight.client.particle.EntityAfterimageParticle;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

public final class QingyingAfterimageParticle extends EntityAfterimageParticle {
    private QingyingAfterimageParticle(ClientLevel level, double x, double y, double z,
                                       double xSpeed, double ySpeed, double zSpeed, EntitySnapshot<?> snapshot) {
        // An empty consumer is passed to the parent, so no extra per-particle setup runs.
        super(level, x, y, z, xSpeed, ySpeed, zSpeed, snapshot, particle -> { });
        this.m_107257_(6);
        this.m_107253_(0.2F, 0.94F, 0.88F);
    }

    @Override
    public void m_5989_() {
        super.m_5989_();
        // max(1, …) avoids dividing by zero. With f_107225_ at 6 and f_107224_ at 3, the value
        // passed is 0.5, and once the ratio passes 1 the value stays clamped at 0.
        float progress = ((float)this.f_107224_) / Math.max(1, this.f_107225_);
        this.m_107271_(Math.max(0.0F, 1.0F - progress));
    }

    public static final class Provider implements ParticleProvider<SimpleParticleType> {
        @Override
        public Particle m_6966_(SimpleParticleType type, ClientLevel level, double x, double y, double z,
                                double xSpeed, double ySpeed, double zSpeed) {
            // xSpeed carries the source entity id as raw bits.
            Entity entity = level.m_6815_((int)Double.doubleToLongBits(xSpeed));
            LivingEntityPatch<?> patch = EpicFightCapabilities.getEntityPatch(entity, LivingEntityPatch.class);
            // No particle is made when the entity has no patch or no snapshot could be captured.
            if (patch == null) {
                return null;
            }

            EntitySnapshot<?> snapshot = patch.captureEntitySnapshot();
            return snapshot == null ? null
                    : new QingyingAfterimageParticle(level, x, y, z, xSpeed, ySpeed, zSpeed, snapshot);
        }
    }
}
