// Stand-in for Minecraft 1.20.1: com.mojang.blaze3d.platform.GlStateManager, with only the members the mod calls.
package com.mojang.blaze3d.platform;

public class GlStateManager {
    public static enum SourceFactor {
        ONE(1),
        SRC_ALPHA(770);

        public final int value;

        SourceFactor(int value) {
            this.value = value;
        }
    }

    public static enum DestFactor {
        ONE(1),
        ONE_MINUS_SRC_ALPHA(771);

        public final int value;

        DestFactor(int value) {
            this.value = value;
        }
    }
}
