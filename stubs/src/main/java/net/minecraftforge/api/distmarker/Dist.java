// Stand-in for Forge: net.minecraftforge.api.distmarker.Dist, with only the members the mod calls.
package net.minecraftforge.api.distmarker;

public enum Dist {
    CLIENT, DEDICATED_SERVER
}
