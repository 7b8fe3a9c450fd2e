// Stand-in for Epic Fight: yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch, with only the members the mod calls.
package yesman.epicfight.world.capabilities.entitypatch;

import net.minecraft.world.entity.LivingEntity;

public abstract class LivingEntityPatch<T extends LivingEntity> {
}
