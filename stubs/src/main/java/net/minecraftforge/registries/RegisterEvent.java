// Stand-in for Forge: net.minecraftforge.registries.RegisterEvent, posted once on the mod bus to create every deferred entry.
package net.minecraftforge.registries;

import net.minecraftforge.eventbus.api.Event;

public class RegisterEvent extends Event {
}
