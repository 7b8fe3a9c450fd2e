// Stand-in for Epic Fight: yesman.epicfight.client.particle.EntityAfterimageParticle, with only the members the mod calls.
package yesman.epicfight.client.particle;

import java.util.function.Consumer;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.TextureSheetParticle;

import yesman.epicfight.api.utils.EntitySnapshot;

/** A still copy of an entity's look, left where it was spawned; the speed arguments are not used. */
public class EntityAfterimageParticle extends TextureSheetParticle {
    protected final EntitySnapshot<?> entitySnapshot;

    public EntityAfterimageParticle(ClientLevel level, double x, double y, double z, double xd, double yd, double zd,
                                    EntitySnapshot<?> entitySnapshot, Consumer<EntityAfterimageParticle> particleSetup) {
        super(level, x, y, z);
        this.entitySnapshot = entitySnapshot;
        particleSetup.accept(this);
    }

    /** getRenderType */
    @Override
    public ParticleRenderType m_7556_() {
        return ParticleRenderType.f_107431_;
    }
}
