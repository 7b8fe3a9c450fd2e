/*
 * Sets up a short-lived, motionless, white particle with a random sprite, then fades its alpha
 * each tick on a quadratic curve until it expires; the Provider builds one per spawn request and
 * swallows any construction failure.
 */
package com.ralnedor.naraka.client;

import com.ralnedor.naraka.RalneDorMod;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.client.particle.TextureSheetParticle;
import net.minecraft.core.particles.SimpleParticleType;

public class BailieBeamParticle extends TextureSheetParticle {

    /**
     * Shared by every Provider call, so only the first construction failure is logged.
     */
    private static boolean failureLogged;
    private static final float SIZE = 0.05f;

    protected BailieBeamParticle(ClientLevel level, double x, double y, double z, SpriteSet sprites) {
        super(level, x, y, z);
        this.m_108337_(sprites.m_213979_(this.f_107223_));
        this.f_107663_ = SIZE;
        // Lifetime is 5 plus a random 0 to 2 ticks, so 5 to 7 ticks.
        this.f_107225_ = 5 + this.f_107223_.m_188503_(3);
        this.f_107226_ = 0f;
        this.f_107219_ = false;
        this.f_172258_ = 1f;
        this.f_107215_ = 0;
        this.f_107216_ = 0;
        this.f_107217_ = 0;
        this.m_107253_(1, 1, 1);
        this.m_107271_(1f);
    }

    @Override
    public void m_5989_() {
        super.m_5989_();
        // Dividing by at least 1 keeps a zero lifetime from dividing by zero.
        float fade = (float) this.f_107224_ / Math.max(1, this.f_107225_);
        // Alpha is 1 minus the squared life fraction: at age 3 of 6 the fraction is 0.5, so alpha
        // is 0.75.
        this.m_107271_(Math.max(0f, 1f - fade * fade));
    }

    @Override
    public ParticleRenderType m_7556_() {
        return ParticleRenderType.f_107431_;
    }

    public record Provider(SpriteSet sprites) implements ParticleProvider<SimpleParticleType> {
        @Override
        public BailieBeamParticle m_6966_(SimpleParticleType type, ClientLevel level, double x, double y, double z, double xSpeed, double ySpeed, double zSpeed) {
            // The particle is cosmetic, so a fault here must never crash the
            // client particle engine.
            try {
                return new BailieBeamParticle(level, x, y, z, this.sprites);
            } catch (Throwable throwable) {
                // Later failures still return null but are not logged again.
                if (!failureLogged) { failureLogged = true;
                    RalneDorMod.LOGGER.warn("[ralnedor] bailie beam particle failed", throwable);
                }
                // Returning null spawns no particle for this request.
                return null;
            }
        }
    }
}
