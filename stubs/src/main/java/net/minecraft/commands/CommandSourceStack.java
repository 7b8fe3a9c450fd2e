// Stand-in for Minecraft 1.20.1: net.minecraft.commands.CommandSourceStack, with only the members the mod calls.
package net.minecraft.commands;

import java.util.function.Consumer;

import net.minecraft.network.chat.Component;

/** Who runs a command; its messages go to the given output. */
public class CommandSourceStack {
    private final Consumer<Component> output;

    public CommandSourceStack(Consumer<Component> output) {
        this.output = output;
    }

    public void m_243053_(Component message) {
        output.accept(message);
    }
}
