// Stand-in for Minecraft 1.20.1: net.minecraft.client.particle.SingleQuadParticle, with only the members the mod calls.
package net.minecraft.client.particle;

import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

public abstract class SingleQuadParticle extends Particle {
    /** quadSize */
    protected float f_107663_;

    protected SingleQuadParticle(ClientLevel level, double x, double y, double z) {
        super(level, x, y, z);
        this.f_107663_ = 0.1F * (f_107223_.m_188501_() * 0.5F + 0.5F) * 2.0F;
    }

    /** getQuadSize */
    public float m_5902_(float partialTick) {
        return f_107663_;
    }

    /**
     * render: one square, quadSize from its centre to each side, facing the camera, at the
     * particle's place between its last two ticks. The level's light is not modelled: full bright.
     */
    @Override
    public void m_5744_(VertexConsumer consumer, Camera camera, float partialTick) {
        Vec3 eye = camera.m_90583_();
        float x = (float) (f_107209_ + (f_107212_ - f_107209_) * partialTick - eye.f_82479_);
        float y = (float) (f_107210_ + (f_107213_ - f_107210_) * partialTick - eye.f_82480_);
        float z = (float) (f_107211_ + (f_107214_ - f_107211_) * partialTick - eye.f_82481_);
        float size = m_5902_(partialTick);
        // UVs span 0 to 1; Minecraft takes them from the sprite's place in the atlas.
        float[][] corners = {{-1.0F, -1.0F, 1.0F, 1.0F}, {-1.0F, 1.0F, 1.0F, 0.0F}, {1.0F, 1.0F, 0.0F, 0.0F}, {1.0F, -1.0F, 0.0F, 1.0F}};
        for (float[] corner : corners) {
            Vector3f at = camera.m_253121_().transform(new Vector3f(corner[0], corner[1], 0.0F)).mul(size).add(x, y, z);
            consumer.m_5483_(at.x, at.y, at.z).m_7421_(corner[2], corner[3])
                    .m_85950_(f_107227_, f_107228_, f_107229_, f_107230_).m_85969_(15728880).m_5752_();
        }
    }
}
