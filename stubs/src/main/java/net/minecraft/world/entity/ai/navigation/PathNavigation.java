// Stand-in for Minecraft 1.20.1: net.minecraft.world.entity.ai.navigation.PathNavigation, with only the members the mod calls.
package net.minecraft.world.entity.ai.navigation;

public class PathNavigation {
    /** stop: mobs follow no path in the stand-in world, so there is nothing to drop. */
    public void m_26573_() {
    }
}
