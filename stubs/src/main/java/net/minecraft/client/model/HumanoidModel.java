// Stand-in for Minecraft 1.20.1: net.minecraft.client.model.HumanoidModel, with only the members the mod calls.
package net.minecraft.client.model;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.world.entity.LivingEntity;

public class HumanoidModel<T extends LivingEntity> extends EntityModel<T> {
    /** head */
    public final ModelPart f_102808_ = new ModelPart();
    /** body */
    public final ModelPart f_102810_ = new ModelPart();
    /** rightArm */
    public final ModelPart f_102811_ = new ModelPart();
    /** leftArm */
    public final ModelPart f_102812_ = new ModelPart();
    /** rightLeg */
    public final ModelPart f_102813_ = new ModelPart();
    /** leftLeg */
    public final ModelPart f_102814_ = new ModelPart();
}
