// Stand-in for Forge: net.minecraftforge.client.event.RegisterParticleProvidersEvent, with only the members the mod calls.
package net.minecraftforge.client.event;

public class RegisterParticleProvidersEvent {
}
