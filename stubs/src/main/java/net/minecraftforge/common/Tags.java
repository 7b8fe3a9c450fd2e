// Stand-in for Forge: net.minecraftforge.common.Tags, with only the members the mod calls.
package net.minecraftforge.common;

public class Tags {
    public static class EntityTypes {
    }
}
