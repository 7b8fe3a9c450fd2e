// Stand-in for Forge: net.minecraftforge.fml.event.lifecycle.FMLLoadCompleteEvent, with only the members the mod calls.
package net.minecraftforge.fml.event.lifecycle;

public class FMLLoadCompleteEvent {
}
