/*
 * Mixin into Camera that cuts in at the start of the max-zoom method. With require = 0, a missing
 * target is not an error. While the wall-charging flag is set, it returns the requested distance
 * at once.
 */
package com.ralnedor.naraka.mixin.client;

import com.ralnedor.naraka.client.WallCameraState;

import net.minecraft.client.Camera;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(Camera.class)
public abstract class MixinCamera {
    // While charging on a wall, the camera distance is not shortened by obstacles.
    @Inject(method = {"m_90566_(D)D", "getMaxZoom(D)D"}, at = @At("HEAD"), cancellable = true, require = 0)
    private void ralnedor$openWallCamera(double desiredDistance, CallbackInfoReturnable<Double> cir) {
        // The flag is a shared static read on every call. When it is false, the original method
        // runs as usual.
        if (WallCameraState.chargingOnWall) {
            cir.setReturnValue(desiredDistance);
        }
    }
}
