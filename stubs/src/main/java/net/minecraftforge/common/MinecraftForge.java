// Stand-in for Forge: net.minecraftforge.common.MinecraftForge, with only the members the mod calls.
package net.minecraftforge.common;

import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.IEventBus;

public class MinecraftForge {
    // The game bus: ticks, input, entity and player events.
    public static final IEventBus EVENT_BUS = new EventBus();
}
