// Stand-in for Epic Fight: yesman.epicfight.api.client.forgeevent.PrepareModelEvent, with only the members the mod calls.
package yesman.epicfight.api.client.forgeevent;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraftforge.eventbus.api.Cancelable;
import net.minecraftforge.eventbus.api.Event;

import yesman.epicfight.api.client.model.SkinnedMesh;
import yesman.epicfight.client.renderer.patched.entity.PPlayerRenderer;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

/** Posted before a patched renderer draws its mesh; cancelling it skips the mesh. */
@Cancelable
public class PrepareModelEvent extends Event {
    /**
     * These fields are stored but never given back, unlike Epic Fight's event, whose getters such
     * as getMesh and getEntityPatch let listeners read them.
     */
    private final PPlayerRenderer renderer;
    private final SkinnedMesh mesh;
    private final LivingEntityPatch<?> entitypatch;
    private final MultiBufferSource buffer;
    private final PoseStack poseStack;
    private final int packedLight;
    private final float partialTicks;

    public PrepareModelEvent(PPlayerRenderer renderer, SkinnedMesh mesh, LivingEntityPatch<?> entitypatch, MultiBufferSource buffer,
                             PoseStack poseStack, int packedLight, float partialTicks) {
        this.renderer = renderer;
        this.mesh = mesh;
        this.entitypatch = entitypatch;
        this.buffer = buffer;
        this.poseStack = poseStack;
        this.packedLight = packedLight;
        this.partialTicks = partialTicks;
    }
}
