// Stand-in for Forge: net.minecraftforge.client.settings.IKeyConflictContext, the type a key mapping's context has.
package net.minecraftforge.client.settings;

public interface IKeyConflictContext {
}
