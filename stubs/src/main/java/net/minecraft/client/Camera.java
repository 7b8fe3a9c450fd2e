// Stand-in for Minecraft 1.20.1: net.minecraft.client.Camera, with only the members the mod calls.
package net.minecraft.client;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import org.joml.Quaternionf;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

public class Camera {
    private Vec3 position = new Vec3(0.0D, 0.0D, 0.0D);
    private final Quaternionf rotation = new Quaternionf();
    private BlockGetter level;
    private Entity entity;

    /**
     * setup: at the entity's eyes (a player's at 1.62, others' at 0.85 of their height), turned as
     * it looks; detached (third person) it backs away 4 blocks along the look, as far as
     * getMaxZoom lets it.
     */
    public void m_90575_(BlockGetter level, Entity entity, boolean detached, boolean mirrored, float partialTick) {
        this.level = level;
        this.entity = entity;
        // Fixed eye heights; partialTick and mirrored are ignored, whereas Minecraft interpolates
        // and turns a mirrored camera round.
        double eyes = entity instanceof Player ? 1.62D : entity.m_20206_() * 0.85D;
        m_90584_(entity.m_20182_().m_82520_(0.0D, eyes, 0.0D));
        rotation.rotationYXZ((float) Math.toRadians(-entity.m_146908_()), (float) Math.toRadians(entity.m_146909_()), 0.0F);
        if (detached) {
            m_90584_(position.m_82546_(entity.m_20154_().m_82490_(m_90566_(4.0D))));
        }
    }

    /** rotation: turns the camera's own axes (+Z ahead) into world axes */
    public Quaternionf m_253121_() {
        return rotation;
    }

    /** getPosition */
    public Vec3 m_90583_() {
        return position;
    }

    /** setPosition */
    protected void m_90584_(Vec3 position) {
        this.position = position;
    }

    /**
     * getMaxZoom: the third-person distance, shortened to the first solid block on the way back
     * from the eyes. The mixins' HEAD handlers run first; one may set the distance.
     */
    protected double m_90566_(double desiredDistance) {
        CallbackInfoReturnable<Double> head = Mixins.injectHead(Camera.class, "m_90566_(D)D", desiredDistance);
        if (head.isCancelled()) {
            return head.getReturnValue();
        }
        Vec3 back = position.m_82546_(entity.m_20154_().m_82490_(desiredDistance));
        // One ray; Minecraft casts eight, offset 0.1 each way.
        HitResult hit = ((Level) level).m_45547_(new ClipContext(position, back, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, entity));
        return hit.m_6662_() == HitResult.Type.MISS ? desiredDistance : hit.m_82450_().m_82554_(position);
    }
}
