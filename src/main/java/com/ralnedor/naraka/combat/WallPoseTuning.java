package com.ralnedor.naraka.combat;

import org.joml.Quaternionf;

import yesman.epicfight.api.animation.JointTransform;
import yesman.epicfight.api.animation.Pose;
import yesman.epicfight.api.utils.math.QuaternionUtils;

/**
 * Developer fine-tuning for the wall pose: an offset and a rotation added to the {@code Root}
 * joint, adjustable live.
 */
public final class WallPoseTuning {

    /** Rotation (degrees) of the root, X then Y then Z; X defaults to -90. */
    public static float rotX = -90.0f;
    /**
     * This default and the 0.5 Z offset must match reset().
     */
    public static float rotY = 0.0f;
    public static float rotZ = 0.0f;

    /** Offset added to the root translation. */
    public static float offsetX = 0.0f;
    public static float offsetY = 0.0f;
    public static float offsetZ = 0.5f;

    private WallPoseTuning() {
    }

    public static void reset() {
        rotX = -90.0f; rotY = 0.0f; rotZ = 0.0f;
        offsetX = 0f; offsetY = 0f; offsetZ = 0.5f;
    }

    /** Adds the offset to the root translation, then composes the rotation onto the root's rotation. */
    public static void apply(Pose pose) {
        JointTransform root = pose.orElseEmpty("Root");
        // Each part is skipped when all its values are zero. With the defaults only the X rotation
        // and the Z offset apply.
        if (offsetX != 0f || offsetY != 0f || offsetZ != 0f) {
            root.translation().add(offsetX, offsetY, offsetZ);
        }
        if (rotX != 0f || rotY != 0f || rotZ != 0f) {
            // This composes as X·Y·Z. Reordering the calls changes the result when more than one
            // angle is non-zero.
            Quaternionf rotation = QuaternionUtils.XP.rotationDegrees(rotX);
            rotation.mul(QuaternionUtils.YP.rotationDegrees(rotY));
            rotation.mul(QuaternionUtils.ZP.rotationDegrees(rotZ));
            // mul, not set: added on top of the animated root rotation
            root.rotation().mul(rotation);
        }
    }

    public static String describe() {
        return String.format("rotation=(%.1f, %.1f, %.1f) offset=(%.3f, %.3f, %.3f)",
                rotX, rotY, rotZ, offsetX, offsetY, offsetZ);
    }
}
