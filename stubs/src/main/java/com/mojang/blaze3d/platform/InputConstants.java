// Stand-in for Minecraft 1.20.1: com.mojang.blaze3d.platform.InputConstants, with only the members the mod calls.
package com.mojang.blaze3d.platform;

public class InputConstants {
    public static enum Type {
    }
    public static class Key {
    }
}
