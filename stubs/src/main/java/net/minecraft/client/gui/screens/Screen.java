// Stand-in for Minecraft 1.20.1: net.minecraft.client.gui.screens.Screen, with only the members the mod calls.
package net.minecraft.client.gui.screens;

/** Only its presence matters to the mod: Minecraft.f_91080_ is null while no screen is open. */
public abstract class Screen {
}
