// Stand-in for Forge: net.minecraftforge.client.event.RenderLivingEvent, with only the members the mod calls.
package net.minecraftforge.client.event;

import net.minecraft.world.entity.LivingEntity;

public class RenderLivingEvent {
    public static class Pre<T extends LivingEntity, M> extends RenderLivingEvent {
    }
}
