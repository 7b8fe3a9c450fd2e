// Stand-in for Forge: net.minecraftforge.fml.common.Mod, with only the members the mod calls.
package net.minecraftforge.fml.common;

public @interface Mod {
    public @interface EventBusSubscriber {
    }
}
