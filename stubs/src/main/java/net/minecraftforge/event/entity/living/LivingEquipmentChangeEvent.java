// Stand-in for Forge: net.minecraftforge.event.entity.living.LivingEquipmentChangeEvent, posted when a held item changes.
package net.minecraftforge.event.entity.living;

import net.minecraft.world.entity.LivingEntity;

public class LivingEquipmentChangeEvent extends LivingEvent {
    public LivingEquipmentChangeEvent(LivingEntity entity) {
        super(entity);
    }
}
