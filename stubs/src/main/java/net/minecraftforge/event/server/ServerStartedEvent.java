// Stand-in for Forge: net.minecraftforge.event.server.ServerStartedEvent, with only the members the mod calls.
package net.minecraftforge.event.server;

public class ServerStartedEvent {
}
