// Stand-in for Forge: net.minecraftforge.client.event.MovementInputUpdateEvent, with only the members the mod calls.
package net.minecraftforge.client.event;

public class MovementInputUpdateEvent {
}
