// Stand-in for Forge: net.minecraftforge.eventbus.api.EventPriority, with only the members the mod calls.
package net.minecraftforge.eventbus.api;

// Listeners run in declaration order: HIGHEST first.
public enum EventPriority {
    HIGHEST, HIGH, NORMAL, LOW, LOWEST
}
