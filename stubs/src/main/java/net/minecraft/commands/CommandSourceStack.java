// Stand-in for Minecraft 1.20.1: net.minecraft.commands.CommandSourceStack, with only the members the mod calls.
package net.minecraft.commands;

public class CommandSourceStack {
}
