// Stand-in for Minecraft 1.20.1: net.minecraft.client.multiplayer.ClientLevel, with only the members the mod calls.
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.world.level.Level;
import net.minecraft.world.scores.Scoreboard;

public class ClientLevel extends Level {
    public ClientLevel() {
        super(true, new Scoreboard());
    }

    /** addParticle: logged, then made by the particle engine. */
    @Override
    public void m_7106_(ParticleOptions particle, double x, double y, double z, double xSpeed, double ySpeed, double zSpeed) {
        super.m_7106_(particle, x, y, z, xSpeed, ySpeed, zSpeed);
        // Always made; Minecraft drops it beyond 32 blocks or by the particle setting.
        Minecraft.m_91087_().f_91061_.m_107370_(particle, x, y, z, xSpeed, ySpeed, zSpeed);
    }
}
