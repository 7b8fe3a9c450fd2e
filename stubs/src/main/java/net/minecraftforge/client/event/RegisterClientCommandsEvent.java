// Stand-in for Forge: net.minecraftforge.client.event.RegisterClientCommandsEvent, with only the members the mod calls.
package net.minecraftforge.client.event;

public class RegisterClientCommandsEvent {
}
