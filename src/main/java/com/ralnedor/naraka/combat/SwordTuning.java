package com.ralnedor.naraka.combat;

import org.joml.Quaternionf;

import yesman.epicfight.api.animation.JointTransform;
import yesman.epicfight.api.animation.Pose;
import yesman.epicfight.api.utils.math.QuaternionUtils;

/**
 * Developer fine-tuning for the held sword on the {@code Tool_R} joint and for the bend of the
 * right arm and hand, adjustable live.
 */
public final class SwordTuning {

    /** Offset of the {@code Tool_R} joint. */
    public static float offsetX = 0.16f;
    /**
     * These defaults must match reset(), which restores them.
     */
    public static float offsetY = -0.06f;
    public static float offsetZ = 0.02f;

    /** Rotation (degrees) applied around the model axes, X then Y then Z. */
    public static float rotX = 0.0f;
    public static float rotY = 0.0f;
    public static float rotZ = 0.0f;

    /** Extra bend of {@code Arm_R}, in degrees. */
    public static float armRX = 0f;
    public static float armRY = 0f;
    public static float armRZ = 0f;

    /** Extra bend of {@code Hand_R}, in degrees. */
    public static float handRX = 0f;
    public static float handRY = 0.0f;
    public static float handRZ = 0.0f;

    private SwordTuning() {
    }

    /** Restores the default grip and clears the arm and hand bend. */
    public static void reset() {
        offsetX = 0.16f;
        offsetY = -0.06f;
        offsetZ = 0.02f;
        rotX = 0.0f;
        rotY = 0.0f;
        rotZ = 0.0f;
        armRX = 0f;
        armRY = 0f;
        armRZ = 0f;
        handRX = 0f;
        handRY = 0.0f;
        handRZ = 0.0f;
    }

    /** Applies the current grip transform, the arm bend and the leg tuning to the pose, in place. */
    public static void apply(Pose pose) {
        JointTransform tool = pose.orElseEmpty("Tool_R");
        // The offset is added to the animated translation, so calling apply twice on one pose
        // doubles it.
        tool.translation().add(offsetX, offsetY, offsetZ);
        Quaternionf rotation = QuaternionUtils.XP.rotationDegrees(rotX);
        rotation.mul(QuaternionUtils.YP.rotationDegrees(rotY));
        rotation.mul(QuaternionUtils.ZP.rotationDegrees(rotZ));
        tool.rotation().mul(rotation);
        // The arm and leg tuning run after the grip, on the same pose instance.
        applyArm(pose);
        LegTuning.apply(pose);
    }

    /** The arm and hand bend on its own. */
    public static void applyArm(Pose pose) {
        bend(pose, "Arm_R", armRX, armRY, armRZ);
        bend(pose, "Hand_R", handRX, handRY, handRZ);
    }

    private static void bend(Pose pose, String joint, float rx, float ry, float rz) {
        // All-zero skips the joint entirely, so a joint missing from the pose is not created by
        // orElseEmpty.
        if (rx == 0f && ry == 0f && rz == 0f) return;
        Quaternionf rotation = QuaternionUtils.XP.rotationDegrees(rx);
        rotation.mul(QuaternionUtils.YP.rotationDegrees(ry));
        rotation.mul(QuaternionUtils.ZP.rotationDegrees(rz));
        // mul, not set: the bend is added on top of the animated rotation
        pose.orElseEmpty(joint).rotation().mul(rotation);
    }

    public static String describeArm() {
        return String.format("arm=(%.1f, %.1f, %.1f) hand=(%.1f, %.1f, %.1f)",
                armRX, armRY, armRZ, handRX, handRY, handRZ);
    }

    /** Sets the arm and hand bend. */
    public static void setArm(float ax, float ay, float az, float hx, float hy, float hz) {
        armRX = ax; armRY = ay; armRZ = az;
        handRX = hx; handRY = hy; handRZ = hz;
    }

    /** Clears the arm and hand bend. */
    public static void resetArm() {
        setArm(0f, 0f, 0f, 0f, 0f, 0f);
    }

    public static String describe() {
        return String.format("offset=(%.3f, %.3f, %.3f) rotation=(%.1f, %.1f, %.1f)",
                offsetX, offsetY, offsetZ, rotX, rotY, rotZ);
    }
}
