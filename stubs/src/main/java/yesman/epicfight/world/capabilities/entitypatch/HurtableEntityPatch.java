// Stand-in for Epic Fight: yesman.epicfight.world.capabilities.entitypatch.HurtableEntityPatch, with only the members the mod calls.
package yesman.epicfight.world.capabilities.entitypatch;

import net.minecraft.world.entity.LivingEntity;

public class HurtableEntityPatch<T extends LivingEntity> extends LivingEntityPatch<T> {
}
