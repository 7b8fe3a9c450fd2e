// Stand-in for Forge: net.minecraftforge.client.settings.KeyConflictContext, with only the members the mod calls.
package net.minecraftforge.client.settings;

public enum KeyConflictContext {
}
