// Stand-in for Forge: net.minecraftforge.client.event.RegisterKeyMappingsEvent, with only the members the mod calls.
package net.minecraftforge.client.event;

public class RegisterKeyMappingsEvent {
}
