// Stand-in for Minecraft 1.20.1: net.minecraft.client.model.PlayerModel, with only the members the mod calls.
package net.minecraft.client.model;

import net.minecraft.world.entity.LivingEntity;

public class PlayerModel<T extends LivingEntity> extends HumanoidModel<T> {
}
