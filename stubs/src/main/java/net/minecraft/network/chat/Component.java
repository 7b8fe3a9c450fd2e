// Stand-in for Minecraft 1.20.1: net.minecraft.network.chat.Component, with only the members the mod calls.
package net.minecraft.network.chat;

public interface Component {
}
