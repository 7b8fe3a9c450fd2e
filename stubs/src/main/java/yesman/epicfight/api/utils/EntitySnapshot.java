// Stand-in for Epic Fight: yesman.epicfight.api.utils.EntitySnapshot, with only the members the mod calls.
package yesman.epicfight.api.utils;

import net.minecraft.world.entity.LivingEntity;

import yesman.epicfight.api.model.Armature;
import yesman.epicfight.api.utils.math.OpenMatrix4f;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

/** An entity's look at one moment: its armature, pose matrices and model matrix, as an afterimage draws it. */
public class EntitySnapshot<T extends LivingEntity> {
    private final T entity;
    private final Armature armature;
    private final OpenMatrix4f[] poseMatrices;
    private final OpenMatrix4f modelMatrix;

    public EntitySnapshot(LivingEntityPatch<T> entitypatch) {
        this.entity = entitypatch.getOriginal();
        this.armature = entitypatch.getArmature();
        OpenMatrix4f[] matrices = this.armature.getPoseMatrices();
        this.poseMatrices = new OpenMatrix4f[matrices.length];
        for (int i = 0; i < matrices.length; i++) {
            this.poseMatrices[i] = new OpenMatrix4f(matrices[i]);
        }
        this.modelMatrix = entitypatch.getModelMatrix(1.0F);
    }

    public OpenMatrix4f[] getPoseMatrices() {
        return this.poseMatrices;
    }

    public OpenMatrix4f getModelMatrix() {
        return this.modelMatrix;
    }
}
