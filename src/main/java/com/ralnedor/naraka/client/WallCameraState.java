/*
 * Holds one mutable static flag, false initially; the private constructor prevents instances.
 */
package com.ralnedor.naraka.client;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/** 客户端标记：玩家是否正在墙上蓄力。 */
@OnlyIn(Dist.CLIENT)
public final class WallCameraState {
    public static boolean chargingOnWall = false;

    private WallCameraState() {
    }
}
