// Stand-in for Forge: net.minecraftforge.client.settings.KeyConflictContext, with only the members the mod calls.
package net.minecraftforge.client.settings;

public enum KeyConflictContext implements IKeyConflictContext {
    // Active only while no screen is open.
    IN_GAME
}
