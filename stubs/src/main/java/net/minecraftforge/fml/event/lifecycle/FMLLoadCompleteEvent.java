// Stand-in for Forge: net.minecraftforge.fml.event.lifecycle.FMLLoadCompleteEvent, with only the members the mod calls.
package net.minecraftforge.fml.event.lifecycle;

import net.minecraftforge.eventbus.api.Event;

public class FMLLoadCompleteEvent extends Event {
}
