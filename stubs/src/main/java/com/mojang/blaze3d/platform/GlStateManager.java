// Stand-in for Minecraft 1.20.1: com.mojang.blaze3d.platform.GlStateManager, with only the members the mod calls.
package com.mojang.blaze3d.platform;

public class GlStateManager {
    public static enum SourceFactor {
    }
    public static enum DestFactor {
    }
}
